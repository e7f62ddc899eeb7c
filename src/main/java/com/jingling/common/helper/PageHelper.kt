/*
 * Indexes are functions, callable from Java as static methods.
 */
package com.jingling.common.helper

/** Page indexes of MainActivity. */
object PageHelper {
    @JvmStatic
    fun homePage(): Int = 0

    @JvmStatic
    fun withdrawPage(): Int = 1
}
