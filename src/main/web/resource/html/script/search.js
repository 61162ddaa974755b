/* The HTML export's "search" script in its plainest form: no code. */
