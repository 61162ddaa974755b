/*
 * Parses one console string into a command name and a map of options, and collects the command's
 * reply as JSON. The constructor splits off the name at the first space, tokenizes the rest, and
 * pairs the tokens into options. Handlers read options and call output, error or outputJson.
 * Console then calls toJson last to attach the name and options.
 */
package com.zensario.system.commands;

import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class CommandLine {

    /**
     * Stays null when the input is blank.
     */
    private String name;

    private Map<String, String> options;

    private JsonObject result;

    public CommandLine(String command) {
        this.options= new HashMap<>();
        this.result= new JsonObject();

        // Blank input leaves the name null and the options empty.
        if (StringUtils.isBlank(command)) {
            return;
        }

        command= command.trim();

        int index;

        if ((index= command.indexOf(" ")) == -1) {
            this.name= command;
        } else {
            this.name= command.substring(0, index);
            // The remainder keeps its leading space, which only flushes an empty token.
            command= command.substring(index);

            List<String> params= new ArrayList<>();
            StringBuilder param= new StringBuilder();
            char ch;
            String value;

            for (int i= 0; i < command.length(); i++) {
                ch= command.charAt(i);

                if (ch == ' ') {
                    if (param.length() > 0) {
                        value= param.toString();
                        // A bare "-" token is dropped.
                        if (!value.equals("-")) {
                            params.add(value);
                        }

                        param.setLength(0);
                    }
                } else if (ch == '\'') {
                    if ((index= command.indexOf("'", i + 1)) == -1) {
                        break;
                    }

                    params.add(command.substring(i + 1, index));

                    i= index;
                } else if (ch == '\"') {
                    if ((index= command.indexOf("\"", i + 1)) == -1) {
                        break;
                    }

                    params.add(command.substring(i + 1, index));

                    i= index;
                } else {
                    param.append(ch);
                }
            }

            if (param.length() > 0) {
                value= param.toString();

                if (!value.equals("-")) {
                    params.add(value);
                }
            }

            String option;
            String optionValue;

            for (int i= 0; i < params.size(); i++) {
                option= params.get(i);

                // The leading dash is stripped and the option is recorded with a null value, so
                // hasOption is true even without a value.
                if (option.startsWith("-")) {
                    option= option.substring(1);
                    this.options.put(option, null);
                }

                // The next token is taken as the value unless it starts with "-". For example, "-t
                // 'annual report' -f" gives t="annual report" and f=null. Two tokens without
                // dashes also pair, so "x y" gives x="y". A value starting with "-", even a quoted
                // one, becomes its own option, and a repeated option keeps its last value.
                if (i < (params.size() - 1)) {
                    optionValue= params.get(i + 1);

                    if (!optionValue.startsWith("-")) {
                        this.options.put(option, optionValue);
                        i++;
                    }
                }
            }
        }
    }

    public final String getName() {
        return this.name;
    }

    public final boolean hasOption(String key) {
        return this.options.containsKey(key);
    }

    public final String getOption(String key) {
        return this.options.get(key);
    }

    public final void output(String message) {
        this.write(null, message);
    }

    public final void error(String message) {
        this.write("error", message);
    }

    public final void outputJson(JsonNode json) {
        this.result.put("type", "json");
        this.result.put("result", json);
    }

    /**
     * Only errors set "type", and each call replaces "result", so the last message written wins.
     */
    private void write(String type, String message) {
        if (type != null) {
            this.result.put("type", type);
        }

        this.result.put("result", message);
    }

    /**
     * Adds the name and a copy of every option to the same result object that the reply calls
     * filled.
     */
    public final JsonObject toJson() {
        this.result.put("name", this.name);

        this.result.putObject("option", (node) -> {
            this.options.forEach((key, value) -> {
                node.put(key, value);
            });
        });
        return this.result;
    }

}
