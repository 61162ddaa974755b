/* The "page" script bundle in its plainest form: no code. */
