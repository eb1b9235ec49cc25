/*
 * A checked exception with no members of its own, declared by StoreContinuation.invokeSuspend.
 */
package app.api;

public final class PipelineException extends Exception {
}
