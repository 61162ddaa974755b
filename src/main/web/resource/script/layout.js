/* The "layout" script bundle in its plainest form: no code. */
