/*
 * Wraps one mutable nullable string, eId; as a plain class it compares by identity.
 */
package cn.belriza.tvads.bean

class BindCodeBean(var eId: String? = "")
