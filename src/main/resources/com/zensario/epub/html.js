/*
 * Contents list of the exported HTML book: marks the entry of the chapter being read.
 */
(function () {
  function markCurrent() {
    var links = $$("#contents a[href^='#']");
    var current = null;
    links.forEach(function (link) {
      var target = $(decodeURIComponent(link.getAttribute("href").substring(1)));
      if (target && target.getBoundingClientRect().top <= 10) {
        current = link;
      }
      link.className = link.className.replace(/\s*\bcurrent\b/g, "");
    });
    if (current) {
      current.className += " current";
    }
  }
  window.addEventListener("scroll", markCurrent);
  window.addEventListener("load", markCurrent);
})();
