/*
 * Abstract base model that stores an optional tag readable by anyone but set only through
 * attachTag.
 */
package cn.belriza.tvads.utils

abstract class BaseModel {
    var tag: String? = null
        private set

    fun attachTag(tag: String?) {
        this.tag = tag
    }
}
