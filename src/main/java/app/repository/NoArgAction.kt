package app.repository

/** An action without arguments whose result a job hands on (PollConfigJob's pending state). */
fun interface NoArgAction {
    fun invoke(): Any?
}
