/* The "librarysearch" script bundle in its plainest form: no code. */
