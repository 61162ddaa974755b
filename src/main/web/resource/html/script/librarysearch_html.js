/* The HTML export's "librarysearch_html" script in its plainest form: no code. */
