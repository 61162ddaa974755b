package com.zensario.base.tool.json;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * make template out of text. using string variable replacement approach.
 */
public final class Template 
{
    private Map variables = new HashMap();

    public Template()
    {
    }

    public final int variableCount()
    {
        return variables.size();
    }

    public final void setVariable(String name, String value)
    {
        variables.put(name, value);
    }

    public final Set variableNames()
    {
        return variables.keySet();
    }

    /** 
     * Store all properties into variables.
     * @param text of properties
     */
    public final void loadProperties(String text)
    {
        if (StringUtils.isBlank(text)) {
            return;
        }

        // iterate through each line looking for key value pairs. lines without a key and a value are skipped
        String[] lines = text.split("\n");
        // A trailing "\r" is removed by trim. Key and value split at the first "=", so "a=b=c"
        // sets a to "b=c". A later line replaces an earlier one with the same key.
        for (String line : lines) {
            int pos = line.indexOf("=");
            if (pos == -1 || pos + 1 >= line.length()) {
                continue;
            }

            setVariable(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
        }
    }

    /**
     * substitute a template string with variables stored via setVariable().
     * There can be multiple instances of the same variable within the template.<br/>
     * A variable without a value is left in the result as "${name}".
     * variable can be escaped via back slash. for example,"\${something}" the template is returned as a form of "${something}".
     * A Korean particle right after a variable is adjusted to the variable's value.
     *
     * @param template the template to substitute
     * @return the substituted string, or null if the template is blank, there are no variables or the template holds no variable.
     */
    public final String substitute(String template)
    {
        if (StringUtils.isBlank(template)) {
            return null;
        }

        if (variables.isEmpty()) {
            return null;
        }

        // no variable in the template, nothing to substitute
        int start = template.indexOf("${");
        if (start == -1) {
            return null;
        }
        int end = template.indexOf("}", start);
        if (end == -1) {
            return null;
        }

        // lastIndex marks the start of text not yet copied. Each pass copies up to the variable
        // and moves past its closing brace.
        int lastIndex = 0;
        final int size = template.length();
        StringBuilder buffer = new StringBuilder();
        while (start != -1 && end != -1) {
            boolean keepSearching = true;
            // The back slash is dropped and the variable copied unchanged, so "\${x}" gives
            // "${x}".
            if (start - 1 >= 0 && template.charAt(start - 1) == '\\') {
                buffer.append(template.substring(lastIndex, start - 1));
                buffer.append(template.substring(start, end + 1));
                keepSearching = false;
            }
            if (keepSearching) {
                buffer.append(template.substring(lastIndex, start));
                // variable name including case manipulation
                String variableNameWithManipulator = template.substring(start + 2, end);
                // The case wrapper is resolved before lookup, so "${uppercase(name)}" looks up
                // "name".
                TextCase manipulator = TextCase.parse(variableNameWithManipulator);
                String variableName = manipulator.extractArgument(variableNameWithManipulator);
                String value = (String) variables.get(variableName);
                if (value != null) {
                    value = manipulator.apply(value);
                    buffer.append(value);
                    if (end + 1 < size) {
                        char particle = template.charAt(end + 1);
                        if (isParticleChar(particle)) {
                            buffer.append(particleFor(value, particle));
                            // Skip the particle in the template so it is not copied a second time.
                            end++;
                        }
                    }
                }
                else {
                    // The variable is written back as it stands, so a missing uppercase(name)
                    // comes out as "${uppercase(name)}".
                    buffer.append(template.substring(start, end + 1));
                }
            }
            lastIndex = end + 1;
            // A variable that ends the template leaves nothing more to copy.
            if (lastIndex == size) {
                break;
            }

            // Text after the last variable, or after an unclosed "${", is copied unchanged.
            start = template.indexOf("${", end);
            if (start == -1) {
                buffer.append(template.substring(lastIndex));
                break;
            }
            end = template.indexOf("}", start);
            if (end == -1) {
                buffer.append(template.substring(lastIndex));
                break;
            }
        }
        
        return buffer.toString();
    }

    // Korean particles whose form depends on whether the preceding word ends with a consonant
    private static boolean isParticleChar(char c)
    {
        return 
        	c == '\uc774' ||
        	c == '\uac00' ||
        	c == '\uc740' ||
        	c == '\ub294' ||
        	c == '\uc744' ||
        	c == '\ub97c' ||
        	c == '\uc640' ||
        	c == '\uacfc' ||
        	c == '\ub85c';
    }

    /**
     * Each pair of forms collapses to one form, chosen by whether the value's last syllable has a
     * final consonant.
     */
    private String particleFor(String value, char c)
    {
    	if (c == '\uc774' || c == '\uac00') {
    		if(hasFinalConsonant(value)) {
    			return "\uc774";
    		}
    		return "\uac00";
    	}
    	if (c == '\uc740' || c == '\ub294') {
    		if(hasFinalConsonant(value)) {
    			return "\uc740";
    		}
    		return "\ub294";
    	}
    	if (c == '\uc744' || c == '\ub97c') {
    		if(hasFinalConsonant(value)) {
    			return "\uc744";
    		}
    		return "\ub97c";
    	}
    	if (c == '\uc640' || c == '\uacfc') {
    		if(hasFinalConsonant(value)) {
    			return "\uacfc";
    		}
    		return "\uc640";
    	}
    	if (c == '\ub85c') {
    		if(hasFinalConsonant(value)) {
    			return "\uc73c\ub85c";
    		}
    		return "\ub85c";
    	}
    	return Character.toString(c);
    }
    
    // the final consonant index of a Hangul syllable is (code - 0xAC00) % 28; index 0 means none
    private static boolean hasFinalConsonant(String value) {
        if (value.isEmpty()) {
            return false;
        }
        // 0xAC00 has index 0 and gives false, while 0xAC01 has index 1 and gives true. Adding 4519
        // (0x11A7) and comparing against it is the same test as index != 0.
        char c = value.charAt(value.length() - 1);
        if (c < 0xAC00 || c > 0xD7A3) {
            return false;
        }
        c = (char)(c-44032);
        c = (char)((c % 28) + 4519);
        return c != 0x11a7;
    }
}
