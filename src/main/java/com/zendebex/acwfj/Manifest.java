/*
 * Exposes the app's custom permission name as a compile-time string constant, nested under
 * permission, so code can refer to it as Manifest.permission.TT_PANGOLIN.
 */
package com.zendebex.acwfj;

public final class Manifest {
    public static final class permission {
        /**
         * 穿山甲SDK需要弹出通知类广告，需添加此权限。
         开发者必须保证TT_PANGOLIN权限名称唯一。
         <p>
         权限命名规则为：moduleAuthority + ".openadsdk.permission.TT_PANGOLIN"，
         其中moduleAuthority替换为Module的applicationId，如下为示例。
         代码中的包名参照对应App的包名。
         */
        public static final String TT_PANGOLIN = "com.zendebex.acwfj.openadsdk.permission.TT_PANGOLIN";
    }
}
