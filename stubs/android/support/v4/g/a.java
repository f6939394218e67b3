// Stand-in, in stubs/: a small replacement for an internal of the obfuscated support library that
// h.java (in src/main/java) builds on; the original cannot be had from a registry.
package android.support.v4.g;

/** Its class object is the lock that guards h's shared array pools. */
class a {
}
