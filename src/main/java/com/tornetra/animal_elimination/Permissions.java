/*
 * Permission name strings for the push-related components, grouped in one nested class so every
 * place that needs them shares a single spelling.
 */
package com.tornetra.animal_elimination;

/**
 * 定义权限字符串类
 */
public final class Permissions {

    /**
     * 推送相关的权限
     */
    public final static class PushPermissions {
        /**
         * Every value is a literal that repeats the application id rather than being built from
         * AppConfig. If the package name changes, each string here must be edited by hand along
         * with APPLICATION_ID.
         */
        public static final String PROCESS_PUSH_MSG_PERMISSION = "com.lxhbq.mjba.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_MESSAGE_PERMISSION = "com.lxhbq.mjba.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.lxhbq.mjba.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE_PERMISSION = "com.lxhbq.mjba.permission.C2D_MESSAGE";

        public static final String PUSH_PROVIDER_PERMISSION = "com.lxhbq.mjba.permission.PUSH_PROVIDER";

        public static final String JPUSH_MESSAGE_PERMISSION = "com.lxhbq.mjba.permission.JPUSH_MESSAGE";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = "com.lxhbq.mjba.permission.PUSH_WRITE_PROVIDER";

        public static final String KW_SDK_BROADCAST_PERMISSION = "com.lxhbq.mjba.permission.KW_SDK_BROADCAST";

        /**
         * Unlike the entries above, this one puts the package name at the end of the string
         * instead of the start.
         */
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.lxhbq.mjba";

        /**
         * The only entry that carries no package name at all.
         */
        public static final String DAEMON_BROADCAST_PERMISSIONS = "DAEMON_INTERNAL_BROADCAST_PERMISSIONS";

        public static final String TT_PANGOLIN_PERMISSION = "com.lxhbq.mjba.openadsdk.permission.TT_PANGOLIN";
    }
}
