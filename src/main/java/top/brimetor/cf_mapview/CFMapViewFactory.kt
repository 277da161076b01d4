package top.brimetor.cf_mapview

import android.content.Context
import com.amap.api.maps.MapsInitializer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewRegistry

/***
 * Flutter Engine 会检查扩展库提供的 PlatformView 实现，并使用对应的 PlatformViewFactory 创建一个实例。
 * <p>
 * 在 PlatformView 创建的时候，你需要创建、配置并返回一个代表视图的 View 实例。
 * 当视图载入到前端界面时，你的 platform view 将被展示。
 * <p>
 * PlatformViewFactory需要实现对应的 create(android.content.Context, int, java.lang.Object) 函数去创建
 * 希望添加到前端界面的 PlatformView 实例
 * <p>
 * 创建一个用于连接PlatformFactory的MessageCodec。需要确认你的类作为PlatformFactory实例在应用中的唯一性.
 *
 * @see PlatformView for information on what to return
 * @see PlatformViewFactory for information on how to implement create
 */
internal class CFMapViewFactory(
    private val messenger: BinaryMessenger,
    private val lifecycleGetter: IActivityLifecycleGetter
) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Privacy consent is recorded as given before the CFMapView constructor creates the
        // TextureMapView, for every view this factory makes.
        MapsInitializer.updatePrivacyAgree(context, true);
        MapsInitializer.updatePrivacyShow(context, true, true);
        return CFMapView(context, viewId, args, messenger, lifecycleGetter)
    }

    companion object {
        /**
         * Must match the view type string the Dart side uses to create the platform view.
         */
        private const val VIEW_TYPE = "cf-mapview"


        /**
         * A single factory serves all map views, sharing one messenger and one lifecycle getter.
         */
        fun register(
            binding: FlutterPlugin.FlutterPluginBinding,
            lifecycleGetter: IActivityLifecycleGetter
        ) {
            val registry: PlatformViewRegistry = binding.getPlatformViewRegistry()
            val messenger: BinaryMessenger = binding.getBinaryMessenger()
            registry.registerViewFactory(
                VIEW_TYPE,
                CFMapViewFactory(messenger, lifecycleGetter)
            )
        }
    }
}
