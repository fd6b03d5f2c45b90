/*
 * Service locator that maps a service interface class to an implementation class and hands out one
 * lazily built instance per interface. register must bind the implementation first. getService
 * then returns the cached instance or builds one with the no-argument constructor, and yields null
 * when nothing is bound or construction throws.
 */
package com.cyvenor.groot.arch.mediator

object Mediator {

    private val implMap: MutableMap<Class<out ICommonService>, Class<out ICommonService>> =
        mutableMapOf()

    private val instanceCache: MutableMap<Class<out ICommonService>, ICommonService> =
        mutableMapOf()

    fun <T : ICommonService> getService(apiCls: Class<T>): T? {
        if (instanceCache.containsKey(apiCls)) {
            @Suppress("UNCHECKED_CAST")
            return instanceCache[apiCls] as T
        }

        val implCls = implMap[apiCls] ?: return null

        return try {
            val service = implCls.newInstance()
            instanceCache[apiCls] = service

            @Suppress("UNCHECKED_CAST")
            service as T
        } catch (e: Throwable) {
            System.err.println(e)
            null
        }
    }

    fun register(clsImpl: Class<out ICommonService>) {

        if (clsImpl.isInterface) {
            throw RuntimeException("Must register a impl class. not a interface.")
        }

        // Only directly declared interfaces are checked, and the first match wins; if none extends
        // ICommonService, nothing is bound.
        clsImpl.interfaces.forEach { iface ->
            if (ICommonService::class.java.isAssignableFrom(iface)) {
                @Suppress("UNCHECKED_CAST")
                bindImpl(iface as Class<ICommonService>, clsImpl)
                return
            }
        }
    }

    fun <T : ICommonService> bindImpl(apiCls: Class<T>, implCls: Class<out T>) {
        implMap[apiCls] = implCls
    }
}
