package ir.renmeto.praytimed;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
