/*
 * Maps each incoming value to one of two states, depending on whether the predicate reports it as
 * constrained, and passes that state to the emitter's k method.
 */
package app.constraints;

import f7.r_2;
import f7.s_2;

public final class ConditionalEmitter {
   public final s_2 emitter;
   public final ConstraintController predicate;

   public ConditionalEmitter(ConstraintController predicate, s_2 emitter) {
      this.predicate = predicate;
      this.emitter = emitter;
   }

   public final void emit(Object value) {
      X2.c_2 state;
      // A constrained value gets a new X2.b_2 carrying the predicate's limit as read at this call.
      // Any other value reuses the shared X2.a_2.a instance.
      if (this.predicate.isConstrained(value)) {
         state = new X2.b_2(this.predicate.getLimit());
      } else {
         state = X2.a_2.a;
      }

      ((r_2)this.emitter).k(state);
   }
}
