/*
 * Builds an e_2 from the configuration's a, b and c fields, passed as context, name and callback.
 */
package b.f.a.a;

public final class f implements b.f.a.c_2.c_3 {
    @Override
    public b.f.a.c_2 a(b.f.a.c_2.b_2 configuration) {
        return new e_2(
            configuration.a,
            configuration.b,
            configuration.c
        );
    }
}
