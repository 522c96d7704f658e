/*
 * Declares a Parcelable node type whose members have bodies but no working behaviour: every method
 * throws a RuntimeException, and the static initializer throws as well. So the first active use of
 * the class fails before any member body runs. Java wraps that failure in an
 * ExceptionInInitializerError, and later uses in the same class loader get NoClassDefFoundError.
 * Code that only names the type in signatures, imports or instanceof checks against other objects
 * can still compile and load.
 */
package android.view.accessibility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Marked deprecated, so any caller that names this type gets a compiler deprecation warning.
 * Nothing here can be constructed or used at runtime.
 */
@Deprecated
public class AccessibilityNodeInfo implements Parcelable {
    /**
     * This field is not a compile-time constant, so reading CREATOR triggers class initialization,
     * which throws before the null value is ever returned. Code that looks up CREATOR to rebuild
     * an instance from a Parcel therefore fails during initialization rather than with a
     * NullPointerException.
     */
    public static final Parcelable.Creator<AccessibilityNodeInfo> CREATOR = null;

    static {
        // The always-true condition is needed because Java rejects a static initializer that
        // cannot complete normally. A bare throw here would be a compile error, while the
        // if-wrapped throw compiles but still always runs.
        if (true) {
            // This throw runs once, when the class first initializes. After that the class is
            // marked erroneous, so every later static call or field read gets NoClassDefFoundError
            // rather than this message.
            throw new RuntimeException("Stub method.Don't call.");
        }
    }

    /**
     * Calling any static method initializes the class first, so the initializer's exception is
     * what surfaces. The throw in each body is only reached if that initializer somehow completed.
     */
    public static void a() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void b() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo c() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo d() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static int e() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static int f() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo g() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void h() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void i() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static int j() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void k() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void l() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static int m() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean n() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean o() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    /**
     * The declared return types, such as this list, only fix the signatures callers compile
     * against. No value of any of these types is ever produced.
     */
    public static List<AccessibilityNodeInfo> p() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo q() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void r() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void s() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void t() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void u() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void v() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void w() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean x() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void y() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean z() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void A() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean B() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void C() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean D() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void E() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean F() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void G() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean H() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void I() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean J() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void K() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean L() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void M() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean N() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void O() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean P() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void Q() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean R() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void S() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static boolean T() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void U() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    /**
     * The CharSequence-returning methods follow the same pattern, with no text source behind them.
     * Callers that treat the result as possibly null still get an exception instead.
     */
    public static CharSequence V() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void W() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static CharSequence X() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void Y() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static CharSequence Z() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void aa() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static CharSequence ab() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void ac() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo ad() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo ae() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo af() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static AccessibilityNodeInfo ag() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    public static void ah() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    /**
     * Instance methods can only be reached through an existing instance. Because class
     * initialization always fails, no instance can be created through this class.
     */
    @Override
    public int describeContents() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    /**
     * Both equals and hashCode throw, so an instance placed in a hash-based collection or compared
     * for equality would fail on the first lookup.
     */
    @Override
    public boolean equals(Object object) {
        throw new RuntimeException("Stub method.Don't call.");
    }

    @Override
    public int hashCode() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    /**
     * Even string conversion throws, so logging or concatenating an instance raises the exception
     * rather than printing something.
     */
    @Override
    public String toString() {
        throw new RuntimeException("Stub method.Don't call.");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Serialization throws just like describeContents, so the Parcelable contract is declared
        // but never fulfilled in either direction.
        throw new RuntimeException("Stub method.Don't call.");
    }
}
