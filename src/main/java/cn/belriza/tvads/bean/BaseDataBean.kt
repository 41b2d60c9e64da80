/*
 * Holds a status, a message and one nullable payload of type T, which defaults to null.
 */
package cn.belriza.tvads.bean

data class BaseDataBean<T>(var status: Int = 0, var message: String? = "", var data: T? = null)
