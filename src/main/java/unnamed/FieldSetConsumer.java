/*
 * Consumer that takes an fy2 value and passes the n field of the held ig7 to its D0 method.
 */
package unnamed;

public final class FieldSetConsumer implements z94 {
    public final ig7 owner;

    public FieldSetConsumer(ig7 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(Object value) {
        ig7 source = this.owner;
        fy2 target = (fy2)value;
        int flagValue = uc7.j0;
        target.D0(source.n);
    }
}
