package app.httpdns

import o6.D_2
import o6.w_2

class HostMappingInterceptor : w_2 {
    override fun intercept(chain: w_2.a_2): D_2 {
        val originalRequest = chain.a0()
        val domain = originalRequest.l().j()
        // Each request reads the "httpdns" store once.
        val hostMapped = HostMapper.instance.resolveHost(domain)
        // A request whose host has no different mapping is passed on unchanged.
        if (domain != hostMapped) {
            val newHostRequest = originalRequest.i()
                .o(originalRequest.l()
                    .l()
                    .i(hostMapped)
                    .e())
                .b()
            return chain.a(newHostRequest)
        }
        return chain.a(chain.a0())
    }
}
