package mx.com.belvivo.akinet_demo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
