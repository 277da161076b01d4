/*
 * Turns WeChat SDK responses into single log lines; formatAuth starts from format's shared fields
 * and adds the sign-in fields.
 */
package wechat.plugin

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/** WeChat's responses as readable lines for the log. */
object ResponseFormatter {
    fun format(resp: BaseResp): String =
        "${resp.javaClass.simpleName}(type=${resp.type}, errCode=${resp.errCode}, errStr=${resp.errStr}, transaction=${resp.transaction})"

    fun formatAuth(resp: SendAuth.Resp): String =
        "${format(resp)} code=${resp.code} state=${resp.state} lang=${resp.lang} country=${resp.country}"
}
