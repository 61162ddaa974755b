/* The "wv" script bundle in its plainest form: no code. */
