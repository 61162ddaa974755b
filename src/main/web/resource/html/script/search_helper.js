/* The HTML export's "search_helper" script in its plainest form: no code. */
