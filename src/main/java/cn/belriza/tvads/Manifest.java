/*
 * Keeps one permission name as a string constant for code to reference.
 */
package cn.belriza.tvads;

public final class Manifest {

    public static final class permission {

        public static final String MIPUSH_RECEIVE = "cn.belriza.tvads.permission.MIPUSH_RECEIVE";
    }
}
