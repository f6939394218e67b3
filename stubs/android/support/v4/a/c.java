// Stand-in, in stubs/: a small replacement for an internal of the obfuscated support library that
// e.java (in src/main/java) builds on; the original cannot be had from a registry.
package android.support.v4.a;

/** Provider of animators; e implements it. */
interface c {
   g a();
}
