/* The "any" script bundle in its plainest form: no code. */
