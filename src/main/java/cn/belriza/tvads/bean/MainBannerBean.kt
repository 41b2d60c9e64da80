/*
 * Holds five mutable fields: times defaults to 3, and the others default to zero or an empty
 * string.
 */
package cn.belriza.tvads.bean

class MainBannerBean(var times: Int = 3, var millisecond: Int = 0, var address: String? = "", var advertiseId: String? = "", var vhFlag: Int = 0)
