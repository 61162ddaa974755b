/* The "wp2" script bundle in its plainest form: no code. */
