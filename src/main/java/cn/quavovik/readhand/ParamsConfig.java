package cn.quavovik.readhand;

/**
 * Return codes of native calls. HandAnalyze.init checks the same values as literals.
 */
public class ParamsConfig {
    // jni 调用返回值, 正确表示
    public static final int OK = 0;
    // jni 调用返回值, 错误表示
    public static final int ERROR = -1;
    // jni 调用返回值, 过期表示
    public static final int OVERDUE = -2;
    // jni 调用返回值, 包名或者签名不一致
    public static final int PACKAGE_NOT_COMPARE = -3;

}
