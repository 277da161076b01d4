/*
 * Describes one album. assetCount, isAll and modifiedDate are mutable so they can be updated after
 * creation.
 */
package photo.asset

data class AssetPathEntity(
    val id: String,
    val name: String,
    var assetCount: Int,
    val typeInt: Int,
    var isAll: Boolean = false, // 是否为 “全部” 虚拟相册

    var modifiedDate: Long? = null, // 最后修改时间
)
