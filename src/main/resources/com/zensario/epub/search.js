/*
 * In-book search of the exported HTML book: lists the paragraphs of #content that hold the text
 * typed in #search, each linking to its place.
 */
(function () {
  function close() {
    $("search_panel").className = "";
  }

  function search(event) {
    event.preventDefault();
    var text = $$("#search input")[0].value.trim().toLowerCase();
    var panel = $("search_panel");
    var result = $("search_result");
    var progress = $$("#search_panel progress")[0];
    result.innerHTML = "";
    panel.className = "open";
    if (!text) {
      close();
      return;
    }
    var blocks = $$("#content p, #content li, #content td, #content h1, #content h2, #content h3, #content h4, #content h5");
    var found = 0;
    blocks.forEach(function (block, index) {
      progress.value = Math.round((index + 1) * 100 / blocks.length);
      var content = block.textContent;
      var at = content.toLowerCase().indexOf(text);
      if (at < 0) {
        return;
      }
      if (!block.id) {
        block.id = "search_hit_" + index;
      }
      var link = document.createElement("a");
      link.href = "#" + block.id;
      link.textContent = content.substring(Math.max(0, at - 30), at + text.length + 30);
      result.appendChild(link);
      found++;
    });
    if (found === 0) {
      result.textContent = result.getAttribute("data-i18n-no");
    }
  }

  window.addEventListener("load", function () {
    $("search").addEventListener("submit", search);
    $$("#search button")[0].addEventListener("click", search);
    $$("#search_panel .close")[0].addEventListener("click", close);
  });
})();
