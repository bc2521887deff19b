package inc.pillion.automatic.location.messenger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
