/*
 * Builds the option list for a time zone selector from a fixed table of time zone IDs (in the tz
 * database "Area/Location" form). Class loading fills the static `zoneLabels` map once, and every
 * later call to `getItems` reads it. Each call makes a new list. Its first element is a prompt
 * item with an empty value, followed by one item per map key in insertion order. Each item's value
 * is the zone ID itself, and its label text comes from `AppUtils.formatTimeZoneLabel` applied to
 * that ID. No call order is needed, because the JVM runs the static initializer before any
 * `getItems` call can reach the map.
 */
package com.zensario.base.domain;

import com.zensario.util.AppUtils;
import com.zensario.wp.component.LabelValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies its group items by overriding `getItems` and keeps no instance fields, so every
 * instance returns equal lists built from the same shared static table.
 */
public class TimeZoneGroupModelHandler extends AbstractGroupModelHandler {
    /**
     * Keyed by zone ID, with a display string as the value. `LinkedHashMap` is used so iteration
     * follows insertion order; `getItems` depends on that to list zones in the order written
     * below. Re-putting an existing key replaces its value but keeps the key's first position, so
     * a repeated key would not move or duplicate an item. The map is static, so all instances
     * share the one table.
     */
    private static Map<String, String> zoneLabels = new LinkedHashMap<String, String>();

    static {
        // Entries are inserted grouped by the GMT offset written at the start of each value,
        // rising from -11:00 here to +14:00 at the end. A new zone must be put at the position
        // matching its offset, or it will appear out of sequence in the list `getItems` returns.
        zoneLabels.put("Pacific/Apia", "(GMT-11:00) Apia");
        zoneLabels.put("Pacific/Midway", "(GMT-11:00) Midway");
        zoneLabels.put("Pacific/Niue", "(GMT-11:00) Niue");
        zoneLabels.put("Pacific/Pago_Pago", "(GMT-11:00) Pago Pago");
        zoneLabels.put("Pacific/Fakaofo", "(GMT-10:00) Fakaofo");
        zoneLabels.put("Pacific/Honolulu", "(GMT-10:00) Hawaii Time");
        zoneLabels.put("Pacific/Johnston", "(GMT-10:00) Johnston");
        zoneLabels.put("Pacific/Rarotonga", "(GMT-10:00) Rarotonga");
        zoneLabels.put("Pacific/Tahiti", "(GMT-10:00) Tahiti");
        // Offsets that are not whole hours sit between the neighbouring whole-hour groups. For
        // example, -09:30 comes after the last -10:00 entry (Tahiti) and before the first -09:00
        // entry (Anchorage). Caracas at -04:30 and St. Johns at -03:30 follow the same rule.
        zoneLabels.put("Pacific/Marquesas", "(GMT-09:30) Marquesas");
        zoneLabels.put("America/Anchorage", "(GMT-09:00) Alaska Time");
        zoneLabels.put("Pacific/Gambier", "(GMT-09:00) Gambier");
        zoneLabels.put("America/Los_Angeles", "(GMT-08:00) Pacific Time");
        zoneLabels.put("America/Tijuana", "(GMT-08:00) Pacific Time - Tijuana");
        zoneLabels.put("America/Vancouver", "(GMT-08:00) Pacific Time - Vancouver");
        zoneLabels.put("America/Whitehorse", "(GMT-08:00) Pacific Time - Whitehorse");
        zoneLabels.put("Pacific/Pitcairn", "(GMT-08:00) Pitcairn");
        // The key and the label name different places here: the key is America/Shiprock while the
        // label reads only "Mountain Time". `getItems` emits the key, not this label, as the item
        // value, so replacing a key changes the value every consumer of the list receives.
        zoneLabels.put("America/Shiprock", "(GMT-07:00) Mountain Time");
        zoneLabels.put("America/Phoenix", "(GMT-07:00) Mountain Time - Arizona");
        zoneLabels.put("America/Mazatlan", "(GMT-07:00) Mountain Time - Chihuahua, Mazatlan");
        zoneLabels.put("America/Dawson_Creek", "(GMT-07:00) Mountain Time - Dawson Creek");
        zoneLabels.put("America/Edmonton", "(GMT-07:00) Mountain Time - Edmonton");
        zoneLabels.put("America/Hermosillo", "(GMT-07:00) Mountain Time - Hermosillo");
        zoneLabels.put("America/Yellowknife", "(GMT-07:00) Mountain Time - Yellowknife");
        zoneLabels.put("America/Belize", "(GMT-06:00) Belize");
        zoneLabels.put("America/Chicago", "(GMT-06:00) Central Time");
        zoneLabels.put("America/Mexico_City", "(GMT-06:00) Central Time - Mexico City");
        zoneLabels.put("America/Regina", "(GMT-06:00) Central Time - Regina");
        zoneLabels.put("America/Tegucigalpa", "(GMT-06:00) Central Time - Tegucigalpa");
        zoneLabels.put("America/Winnipeg", "(GMT-06:00) Central Time - Winnipeg");
        zoneLabels.put("America/Costa_Rica", "(GMT-06:00) Costa Rica");
        zoneLabels.put("Pacific/Easter", "(GMT-06:00) Easter Island");
        zoneLabels.put("America/El_Salvador", "(GMT-06:00) El Salvador");
        zoneLabels.put("Pacific/Galapagos", "(GMT-06:00) Galapagos");
        zoneLabels.put("America/Guatemala", "(GMT-06:00) Guatemala");
        zoneLabels.put("America/Managua", "(GMT-06:00) Managua");
        zoneLabels.put("America/Bogota", "(GMT-05:00) Bogota");
        zoneLabels.put("America/Cayman", "(GMT-05:00) Cayman");
        zoneLabels.put("America/New_York", "(GMT-05:00) Eastern Time");
        zoneLabels.put("America/Iqaluit", "(GMT-05:00) Eastern Time - Iqaluit");
        zoneLabels.put("America/Montreal", "(GMT-05:00) Eastern Time - Montreal");
        zoneLabels.put("America/Toronto", "(GMT-05:00) Eastern Time - Toronto");
        zoneLabels.put("America/Grand_Turk", "(GMT-05:00) Grand Turk");
        zoneLabels.put("America/Guayaquil", "(GMT-05:00) Guayaquil");
        zoneLabels.put("America/Havana", "(GMT-05:00) Havana");
        zoneLabels.put("America/Jamaica", "(GMT-05:00) Jamaica");
        zoneLabels.put("America/Lima", "(GMT-05:00) Lima");
        zoneLabels.put("America/Nassau", "(GMT-05:00) Nassau");
        zoneLabels.put("America/Panama", "(GMT-05:00) Panama");
        zoneLabels.put("America/Port-au-Prince", "(GMT-05:00) Port-au-Prince");
        // The offset inside each value string is fixed literal text and is not computed from the
        // zone's rules. It stays the same whatever the current date or daylight saving state.
        zoneLabels.put("America/Caracas", "(GMT-04:30) Caracas");
        zoneLabels.put("America/Anguilla", "(GMT-04:00) Anguilla");
        zoneLabels.put("America/Antigua", "(GMT-04:00) Antigua");
        zoneLabels.put("America/Aruba", "(GMT-04:00) Aruba");
        zoneLabels.put("America/Asuncion", "(GMT-04:00) Asuncion");
        zoneLabels.put("America/Halifax", "(GMT-04:00) Atlantic Time - Halifax");
        zoneLabels.put("America/Barbados", "(GMT-04:00) Barbados");
        zoneLabels.put("Atlantic/Bermuda", "(GMT-04:00) Bermuda");
        zoneLabels.put("America/Boa_Vista", "(GMT-04:00) Boa Vista");
        zoneLabels.put("America/Campo_Grande", "(GMT-04:00) Campo Grande");
        zoneLabels.put("America/Cuiaba", "(GMT-04:00) Cuiaba");
        zoneLabels.put("America/Curacao", "(GMT-04:00) Curacao");
        zoneLabels.put("America/Dominica", "(GMT-04:00) Dominica");
        zoneLabels.put("America/Grenada", "(GMT-04:00) Grenada");
        zoneLabels.put("America/Guadeloupe", "(GMT-04:00) Guadeloupe");
        zoneLabels.put("America/Guyana", "(GMT-04:00) Guyana");
        zoneLabels.put("America/La_Paz", "(GMT-04:00) La Paz");
        zoneLabels.put("America/Manaus", "(GMT-04:00) Manaus");
        zoneLabels.put("America/Martinique", "(GMT-04:00) Martinique");
        zoneLabels.put("America/Montserrat", "(GMT-04:00) Montserrat");
        zoneLabels.put("Antarctica/Palmer", "(GMT-04:00) Palmer");
        zoneLabels.put("America/Port_of_Spain", "(GMT-04:00) Port of Spain");
        zoneLabels.put("America/Porto_Velho", "(GMT-04:00) Porto Velho");
        zoneLabels.put("America/Puerto_Rico", "(GMT-04:00) Puerto Rico");
        zoneLabels.put("America/Rio_Branco", "(GMT-04:00) Rio Branco");
        zoneLabels.put("America/Santiago", "(GMT-04:00) Santiago");
        zoneLabels.put("America/Santo_Domingo", "(GMT-04:00) Santo Domingo");
        zoneLabels.put("America/St_Kitts", "(GMT-04:00) St. Kitts");
        zoneLabels.put("America/St_Lucia", "(GMT-04:00) St. Lucia");
        zoneLabels.put("America/St_Thomas", "(GMT-04:00) St. Thomas");
        zoneLabels.put("America/St_Vincent", "(GMT-04:00) St. Vincent");
        zoneLabels.put("Atlantic/Stanley", "(GMT-04:00) Stanley");
        zoneLabels.put("America/Thule", "(GMT-04:00) Thule");
        zoneLabels.put("America/Tortola", "(GMT-04:00) Tortola");
        // Newfoundland's -03:30 entry is placed after the whole -04:00 group (ending with Tortola)
        // and before the -03:00 group that begins with Araguaina.
        zoneLabels.put("America/St_Johns", "(GMT-03:30) Newfoundland Time - St. Johns");
        zoneLabels.put("America/Araguaina", "(GMT-03:00) Araguaina");
        zoneLabels.put("America/Belem", "(GMT-03:00) Belem");
        zoneLabels.put("America/Argentina/Buenos_Aires", "(GMT-03:00) Buenos Aires");
        zoneLabels.put("America/Cayenne", "(GMT-03:00) Cayenne");
        zoneLabels.put("America/Fortaleza", "(GMT-03:00) Fortaleza");
        zoneLabels.put("America/Godthab", "(GMT-03:00) Godthab");
        zoneLabels.put("America/Maceio", "(GMT-03:00) Maceio");
        zoneLabels.put("America/Miquelon", "(GMT-03:00) Miquelon");
        zoneLabels.put("America/Montevideo", "(GMT-03:00) Montevideo");
        zoneLabels.put("America/Paramaribo", "(GMT-03:00) Paramaribo");
        zoneLabels.put("America/Recife", "(GMT-03:00) Recife");
        zoneLabels.put("Antarctica/Rothera", "(GMT-03:00) Rothera");
        zoneLabels.put("America/Bahia", "(GMT-03:00) Salvador");
        zoneLabels.put("America/Sao_Paulo", "(GMT-03:00) Sao Paulo");
        zoneLabels.put("America/Noronha", "(GMT-02:00) Noronha");
        zoneLabels.put("Atlantic/South_Georgia", "(GMT-02:00) South Georgia");
        zoneLabels.put("Atlantic/Azores", "(GMT-01:00) Azores");
        zoneLabels.put("Atlantic/Cape_Verde", "(GMT-01:00) Cape Verde");
        zoneLabels.put("America/Scoresbysund", "(GMT-01:00) Scoresbysund");
        // The offset sign switches here from minus to plus, and zero is written as +00:00 rather
        // than -00:00. This keeps every value in the same "(GMT±hh:mm) Name" shape.
        zoneLabels.put("Africa/Abidjan", "(GMT+00:00) Abidjan");
        zoneLabels.put("Africa/Accra", "(GMT+00:00) Accra");
        // The key names one city and the label another (Timbuktu versus Bamako). The same pattern
        // occurs for Europe/Vatican (Rome), Europe/Mariehamn (Helsinki), Asia/Saigon (Hanoi) and
        // Pacific/Yap (Truk). The key is what becomes the item value.
        zoneLabels.put("Africa/Timbuktu", "(GMT+00:00) Bamako");
        zoneLabels.put("Africa/Banjul", "(GMT+00:00) Banjul");
        zoneLabels.put("Africa/Bissau", "(GMT+00:00) Bissau");
        zoneLabels.put("Atlantic/Canary", "(GMT+00:00) Canary Islands");
        zoneLabels.put("Africa/Casablanca", "(GMT+00:00) Casablanca");
        zoneLabels.put("Africa/Conakry", "(GMT+00:00) Conakry");
        zoneLabels.put("Africa/Dakar", "(GMT+00:00) Dakar");
        zoneLabels.put("America/Danmarkshavn", "(GMT+00:00) Danmarkshavn");
        zoneLabels.put("Europe/Dublin", "(GMT+00:00) Dublin");
        zoneLabels.put("Africa/El_Aaiun", "(GMT+00:00) El Aaiun");
        zoneLabels.put("Atlantic/Faeroe", "(GMT+00:00) Faeroe");
        zoneLabels.put("Africa/Freetown", "(GMT+00:00) Freetown");
        // Unlike the surrounding entries, this key is a fixed-offset "Etc" zone rather than a city
        // zone. Its label states that it has no daylight saving.
        zoneLabels.put("Etc/GMT", "(GMT+00:00) GMT (no daylight saving)");
        zoneLabels.put("Europe/Lisbon", "(GMT+00:00) Lisbon");
        zoneLabels.put("Africa/Lome", "(GMT+00:00) Lome");
        zoneLabels.put("Europe/London", "(GMT+00:00) London");
        zoneLabels.put("Africa/Monrovia", "(GMT+00:00) Monrovia");
        zoneLabels.put("Africa/Nouakchott", "(GMT+00:00) Nouakchott");
        zoneLabels.put("Africa/Ouagadougou", "(GMT+00:00) Ouagadougou");
        zoneLabels.put("Atlantic/Reykjavik", "(GMT+00:00) Reykjavik");
        zoneLabels.put("Africa/Sao_Tome", "(GMT+00:00) Sao Tome");
        zoneLabels.put("Atlantic/St_Helena", "(GMT+00:00) St Helena");
        zoneLabels.put("Africa/Algiers", "(GMT+01:00) Algiers");
        zoneLabels.put("Europe/Amsterdam", "(GMT+01:00) Amsterdam");
        zoneLabels.put("Europe/Andorra", "(GMT+01:00) Andorra");
        zoneLabels.put("Africa/Bangui", "(GMT+01:00) Bangui");
        zoneLabels.put("Europe/Berlin", "(GMT+01:00) Berlin");
        zoneLabels.put("Africa/Brazzaville", "(GMT+01:00) Brazzaville");
        zoneLabels.put("Europe/Brussels", "(GMT+01:00) Brussels");
        zoneLabels.put("Europe/Budapest", "(GMT+01:00) Budapest");
        // The label says Belgrade but the key is Europe/Zagreb. An item chosen under this label
        // carries "Europe/Zagreb" as its value.
        zoneLabels.put("Europe/Zagreb", "(GMT+01:00) Central European Time - Belgrade");
        zoneLabels.put("Europe/Prague", "(GMT+01:00) Central European Time - Prague");
        zoneLabels.put("Africa/Ceuta", "(GMT+01:00) Ceuta");
        zoneLabels.put("Europe/Copenhagen", "(GMT+01:00) Copenhagen");
        zoneLabels.put("Africa/Douala", "(GMT+01:00) Douala");
        zoneLabels.put("Europe/Gibraltar", "(GMT+01:00) Gibraltar");
        zoneLabels.put("Africa/Kinshasa", "(GMT+01:00) Kinshasa");
        zoneLabels.put("Africa/Lagos", "(GMT+01:00) Lagos");
        zoneLabels.put("Africa/Libreville", "(GMT+01:00) Libreville");
        zoneLabels.put("Africa/Luanda", "(GMT+01:00) Luanda");
        zoneLabels.put("Europe/Luxembourg", "(GMT+01:00) Luxembourg");
        zoneLabels.put("Europe/Madrid", "(GMT+01:00) Madrid");
        zoneLabels.put("Africa/Malabo", "(GMT+01:00) Malabo");
        zoneLabels.put("Europe/Malta", "(GMT+01:00) Malta");
        zoneLabels.put("Europe/Monaco", "(GMT+01:00) Monaco");
        zoneLabels.put("Africa/Ndjamena", "(GMT+01:00) Ndjamena");
        zoneLabels.put("Africa/Niamey", "(GMT+01:00) Niamey");
        zoneLabels.put("Europe/Oslo", "(GMT+01:00) Oslo");
        zoneLabels.put("Europe/Paris", "(GMT+01:00) Paris");
        zoneLabels.put("Africa/Porto-Novo", "(GMT+01:00) Porto-Novo");
        zoneLabels.put("Europe/Vatican", "(GMT+01:00) Rome");
        zoneLabels.put("Europe/Stockholm", "(GMT+01:00) Stockholm");
        zoneLabels.put("Europe/Tirane", "(GMT+01:00) Tirane");
        zoneLabels.put("Africa/Tunis", "(GMT+01:00) Tunis");
        zoneLabels.put("Europe/Vaduz", "(GMT+01:00) Vaduz");
        zoneLabels.put("Europe/Vienna", "(GMT+01:00) Vienna");
        zoneLabels.put("Europe/Warsaw", "(GMT+01:00) Warsaw");
        zoneLabels.put("Africa/Windhoek", "(GMT+01:00) Windhoek");
        zoneLabels.put("Europe/Zurich", "(GMT+01:00) Zurich");
        zoneLabels.put("Asia/Amman", "(GMT+02:00) Amman");
        zoneLabels.put("Europe/Athens", "(GMT+02:00) Athens");
        zoneLabels.put("Asia/Beirut", "(GMT+02:00) Beirut");
        zoneLabels.put("Africa/Blantyre", "(GMT+02:00) Blantyre");
        zoneLabels.put("Europe/Bucharest", "(GMT+02:00) Bucharest");
        zoneLabels.put("Africa/Bujumbura", "(GMT+02:00) Bujumbura");
        zoneLabels.put("Africa/Cairo", "(GMT+02:00) Cairo");
        zoneLabels.put("Europe/Chisinau", "(GMT+02:00) Chisinau");
        zoneLabels.put("Asia/Damascus", "(GMT+02:00) Damascus");
        zoneLabels.put("Africa/Gaborone", "(GMT+02:00) Gaborone");
        zoneLabels.put("Asia/Gaza", "(GMT+02:00) Gaza");
        zoneLabels.put("Africa/Harare", "(GMT+02:00) Harare");
        zoneLabels.put("Europe/Mariehamn", "(GMT+02:00) Helsinki");
        zoneLabels.put("Europe/Istanbul", "(GMT+02:00) Istanbul");
        zoneLabels.put("Asia/Jerusalem", "(GMT+02:00) Jerusalem");
        zoneLabels.put("Africa/Johannesburg", "(GMT+02:00) Johannesburg");
        zoneLabels.put("Europe/Kiev", "(GMT+02:00) Kiev");
        zoneLabels.put("Africa/Kigali", "(GMT+02:00) Kigali");
        zoneLabels.put("Africa/Lubumbashi", "(GMT+02:00) Lubumbashi");
        zoneLabels.put("Africa/Lusaka", "(GMT+02:00) Lusaka");
        zoneLabels.put("Africa/Maputo", "(GMT+02:00) Maputo");
        zoneLabels.put("Africa/Maseru", "(GMT+02:00) Maseru");
        zoneLabels.put("Africa/Mbabane", "(GMT+02:00) Mbabane");
        zoneLabels.put("Europe/Minsk", "(GMT+02:00) Minsk");
        // Russian zones from here on carry a "Moscow±nn" tag in their labels as well as the GMT
        // offset. For example, Yekaterinburg further down reads "(GMT+05:00) Moscow+02", which is
        // the +05:00 offset minus Moscow's +03:00.
        zoneLabels.put("Europe/Kaliningrad", "(GMT+02:00) Moscow-01 - Kaliningrad");
        zoneLabels.put("Europe/Nicosia", "(GMT+02:00) Nicosia");
        zoneLabels.put("Europe/Riga", "(GMT+02:00) Riga");
        zoneLabels.put("Europe/Sofia", "(GMT+02:00) Sofia");
        zoneLabels.put("Europe/Tallinn", "(GMT+02:00) Tallinn");
        zoneLabels.put("Africa/Tripoli", "(GMT+02:00) Tripoli");
        zoneLabels.put("Europe/Vilnius", "(GMT+02:00) Vilnius");
        zoneLabels.put("Africa/Addis_Ababa", "(GMT+03:00) Addis Ababa");
        zoneLabels.put("Asia/Aden", "(GMT+03:00) Aden");
        zoneLabels.put("Indian/Antananarivo", "(GMT+03:00) Antananarivo");
        zoneLabels.put("Africa/Asmera", "(GMT+03:00) Asmera");
        zoneLabels.put("Asia/Baghdad", "(GMT+03:00) Baghdad");
        zoneLabels.put("Asia/Bahrain", "(GMT+03:00) Bahrain");
        zoneLabels.put("Indian/Comoro", "(GMT+03:00) Comoro");
        zoneLabels.put("Africa/Dar_es_Salaam", "(GMT+03:00) Dar es Salaam");
        zoneLabels.put("Africa/Djibouti", "(GMT+03:00) Djibouti");
        zoneLabels.put("Africa/Kampala", "(GMT+03:00) Kampala");
        zoneLabels.put("Africa/Khartoum", "(GMT+03:00) Khartoum");
        zoneLabels.put("Asia/Kuwait", "(GMT+03:00) Kuwait");
        zoneLabels.put("Indian/Mayotte", "(GMT+03:00) Mayotte");
        zoneLabels.put("Africa/Mogadishu", "(GMT+03:00) Mogadishu");
        zoneLabels.put("Europe/Moscow", "(GMT+03:00) Moscow+00");
        zoneLabels.put("Europe/Samara", "(GMT+03:00) Moscow+00 - Samara");
        zoneLabels.put("Africa/Nairobi", "(GMT+03:00) Nairobi");
        zoneLabels.put("Asia/Qatar", "(GMT+03:00) Qatar");
        zoneLabels.put("Asia/Riyadh", "(GMT+03:00) Riyadh");
        zoneLabels.put("Antarctica/Syowa", "(GMT+03:00) Syowa");
        // Tehran's +03:30 entry follows the last +03:00 entry (Syowa) and precedes the +04:00
        // group beginning with Baku.
        zoneLabels.put("Asia/Tehran", "(GMT+03:30) Tehran");
        zoneLabels.put("Asia/Baku", "(GMT+04:00) Baku");
        zoneLabels.put("Asia/Dubai", "(GMT+04:00) Dubai");
        zoneLabels.put("Indian/Mahe", "(GMT+04:00) Mahe");
        zoneLabels.put("Indian/Mauritius", "(GMT+04:00) Mauritius");
        zoneLabels.put("Asia/Muscat", "(GMT+04:00) Muscat");
        zoneLabels.put("Indian/Reunion", "(GMT+04:00) Reunion");
        zoneLabels.put("Asia/Tbilisi", "(GMT+04:00) Tbilisi");
        zoneLabels.put("Asia/Yerevan", "(GMT+04:00) Yerevan");
        zoneLabels.put("Asia/Kabul", "(GMT+04:30) Kabul");
        zoneLabels.put("Asia/Aqtau", "(GMT+05:00) Aqtau");
        zoneLabels.put("Asia/Aqtobe", "(GMT+05:00) Aqtobe");
        zoneLabels.put("Asia/Ashgabat", "(GMT+05:00) Ashgabat");
        zoneLabels.put("Asia/Dushanbe", "(GMT+05:00) Dushanbe");
        zoneLabels.put("Asia/Karachi", "(GMT+05:00) Karachi");
        zoneLabels.put("Indian/Kerguelen", "(GMT+05:00) Kerguelen");
        zoneLabels.put("Indian/Maldives", "(GMT+05:00) Maldives");
        zoneLabels.put("Antarctica/Mawson", "(GMT+05:00) Mawson");
        zoneLabels.put("Asia/Yekaterinburg", "(GMT+05:00) Moscow+02 - Yekaterinburg");
        zoneLabels.put("Asia/Tashkent", "(GMT+05:00) Tashkent");
        zoneLabels.put("Asia/Colombo", "(GMT+05:30) Colombo");
        // Both +05:30 entries are kept together, after the +05:00 group and before Katmandu's
        // +05:45.
        zoneLabels.put("Asia/Calcutta", "(GMT+05:30) India Standard Time");
        // A quarter-hour offset: +05:45 is greater than +05:30 and less than +06:00, so it goes
        // between those two groups.
        zoneLabels.put("Asia/Katmandu", "(GMT+05:45) Katmandu");
        zoneLabels.put("Asia/Almaty", "(GMT+06:00) Almaty");
        zoneLabels.put("Asia/Bishkek", "(GMT+06:00) Bishkek");
        zoneLabels.put("Indian/Chagos", "(GMT+06:00) Chagos");
        zoneLabels.put("Asia/Dhaka", "(GMT+06:00) Dhaka");
        zoneLabels.put("Asia/Omsk", "(GMT+06:00) Moscow+03 - Omsk, Novosibirsk");
        zoneLabels.put("Asia/Thimphu", "(GMT+06:00) Thimphu");
        zoneLabels.put("Antarctica/Vostok", "(GMT+06:00) Vostok");
        zoneLabels.put("Indian/Cocos", "(GMT+06:30) Cocos");
        zoneLabels.put("Asia/Rangoon", "(GMT+06:30) Rangoon");
        zoneLabels.put("Asia/Bangkok", "(GMT+07:00) Bangkok");
        zoneLabels.put("Indian/Christmas", "(GMT+07:00) Christmas");
        zoneLabels.put("Antarctica/Davis", "(GMT+07:00) Davis");
        zoneLabels.put("Asia/Saigon", "(GMT+07:00) Hanoi");
        zoneLabels.put("Asia/Hovd", "(GMT+07:00) Hovd");
        zoneLabels.put("Asia/Jakarta", "(GMT+07:00) Jakarta");
        zoneLabels.put("Asia/Krasnoyarsk", "(GMT+07:00) Moscow+04 - Krasnoyarsk");
        zoneLabels.put("Asia/Phnom_Penh", "(GMT+07:00) Phnom Penh");
        zoneLabels.put("Asia/Vientiane", "(GMT+07:00) Vientiane");
        zoneLabels.put("Asia/Brunei", "(GMT+08:00) Brunei");
        zoneLabels.put("Antarctica/Casey", "(GMT+08:00) Casey");
        zoneLabels.put("Asia/Shanghai", "(GMT+08:00) China Time - Beijing");
        zoneLabels.put("Asia/Choibalsan", "(GMT+08:00) Choibalsan");
        zoneLabels.put("Asia/Hong_Kong", "(GMT+08:00) Hong Kong");
        zoneLabels.put("Asia/Kuala_Lumpur", "(GMT+08:00) Kuala Lumpur");
        zoneLabels.put("Asia/Macau", "(GMT+08:00) Macau");
        zoneLabels.put("Asia/Makassar", "(GMT+08:00) Makassar");
        zoneLabels.put("Asia/Manila", "(GMT+08:00) Manila");
        zoneLabels.put("Asia/Irkutsk", "(GMT+08:00) Moscow+05 - Irkutsk");
        zoneLabels.put("Asia/Singapore", "(GMT+08:00) Singapore");
        zoneLabels.put("Asia/Taipei", "(GMT+08:00) Taipei");
        zoneLabels.put("Asia/Ulaanbaatar", "(GMT+08:00) Ulaanbaatar");
        zoneLabels.put("Australia/Perth", "(GMT+08:00) Western Time - Perth");
        zoneLabels.put("Asia/Dili", "(GMT+09:00) Dili");
        zoneLabels.put("Asia/Jayapura", "(GMT+09:00) Jayapura");
        zoneLabels.put("Asia/Yakutsk", "(GMT+09:00) Moscow+06 - Yakutsk");
        zoneLabels.put("Pacific/Palau", "(GMT+09:00) Palau");
        zoneLabels.put("Asia/Pyongyang", "(GMT+09:00) Pyongyang");
        zoneLabels.put("Asia/Seoul", "(GMT+09:00) Seoul");
        zoneLabels.put("Asia/Tokyo", "(GMT+09:00) Tokyo");
        zoneLabels.put("Australia/Adelaide", "(GMT+09:30) Central Time - Adelaide");
        zoneLabels.put("Australia/Darwin", "(GMT+09:30) Central Time - Darwin");
        zoneLabels.put("Antarctica/DumontDUrville", "(GMT+10:00) Dumont D'Urville");
        zoneLabels.put("Australia/Brisbane", "(GMT+10:00) Eastern Time - Brisbane");
        zoneLabels.put("Australia/Hobart", "(GMT+10:00) Eastern Time - Hobart");
        zoneLabels.put("Australia/Sydney", "(GMT+10:00) Eastern Time - Melbourne, Sydney");
        zoneLabels.put("Pacific/Guam", "(GMT+10:00) Guam");
        // The key is Asia/Vladivostok while the label names Yuzhno-Sakhalinsk. The key, not the
        // label, becomes the item value.
        zoneLabels.put("Asia/Vladivostok", "(GMT+10:00) Moscow+07 - Yuzhno-Sakhalinsk");
        zoneLabels.put("Pacific/Port_Moresby", "(GMT+10:00) Port Moresby");
        zoneLabels.put("Pacific/Saipan", "(GMT+10:00) Saipan");
        zoneLabels.put("Pacific/Yap", "(GMT+10:00) Truk");
        zoneLabels.put("Pacific/Efate", "(GMT+11:00) Efate");
        zoneLabels.put("Pacific/Guadalcanal", "(GMT+11:00) Guadalcanal");
        zoneLabels.put("Pacific/Kosrae", "(GMT+11:00) Kosrae");
        zoneLabels.put("Asia/Magadan", "(GMT+11:00) Moscow+08 - Magadan");
        zoneLabels.put("Asia/Kamchatka", "(GMT+11:00) Moscow+08 - Petropavlovsk-Kamchatskiy");
        zoneLabels.put("Pacific/Noumea", "(GMT+11:00) Noumea");
        zoneLabels.put("Pacific/Ponape", "(GMT+11:00) Ponape");
        // Norfolk's +11:30 is the last non-whole-hour entry, placed between the +11:00 group and
        // the +12:00 group starting with Auckland.
        zoneLabels.put("Pacific/Norfolk", "(GMT+11:30) Norfolk");
        zoneLabels.put("Pacific/Auckland", "(GMT+12:00) Auckland");
        zoneLabels.put("Pacific/Fiji", "(GMT+12:00) Fiji");
        zoneLabels.put("Pacific/Funafuti", "(GMT+12:00) Funafuti");
        zoneLabels.put("Pacific/Kwajalein", "(GMT+12:00) Kwajalein");
        zoneLabels.put("Pacific/Majuro", "(GMT+12:00) Majuro");
        zoneLabels.put("Pacific/Nauru", "(GMT+12:00) Nauru");
        zoneLabels.put("Pacific/Tarawa", "(GMT+12:00) Tarawa");
        zoneLabels.put("Pacific/Wake", "(GMT+12:00) Wake");
        zoneLabels.put("Pacific/Wallis", "(GMT+12:00) Wallis");
        // Offsets above +12:00 continue the rising order: the two +13:00 entries come after the
        // +12:00 group, and the table ends with the single +14:00 entry.
        zoneLabels.put("Pacific/Enderbury", "(GMT+13:00) Enderbury");
        zoneLabels.put("Pacific/Tongatapu", "(GMT+13:00) Tongatapu");
        // Last insertion in the static initializer. Once this runs, the map holds the complete
        // table that every later `getItems` call iterates.
        zoneLabels.put("Pacific/Kiritimati", "(GMT+14:00) Kiritimati");
    }
    /**
     * Returns the prompt item followed by one item per zone ID, in table order. Because the result
     * is rebuilt from the static map on each call, later changes to `zoneLabels` are reflected in
     * the next call's list.
     */
    @Override
    public final List<LocalizedText> getItems() {
        // A fresh `ArrayList` per call means a caller that adds, removes or reorders items affects
        // only its own copy, not the shared map or the lists returned to other callers.
        List<LocalizedText> items = new ArrayList<LocalizedText>();
        // First entry is the empty-valued "choose a time zone" prompt
        items.add(new LabelValue("label.choose_a_time_zone", ""));
        // Iterates in insertion order because `zoneLabels` is a `LinkedHashMap`. If the map were
        // empty, the loop would not run and the result would hold only the prompt item.
        for (Map.Entry<String, String> entry : zoneLabels.entrySet()) {
            // Only the key is passed to `AppUtils.formatTimeZoneLabel` to build the label, and the
            // same key is stored as the value. The argument order (label first, then value)
            // matches the prompt item above. For example, the first pass yields the label
            // `formatTimeZoneLabel("Pacific/Apia")` with the value "Pacific/Apia", and the last
            // yields the label for "Pacific/Kiritimati" with that ID as its value.
            items.add(new LabelValue(AppUtils.formatTimeZoneLabel(entry.getKey()), entry.getKey()));
        }
        // The list size is always one more than `zoneLabels.size()`, since the prompt is added
        // unconditionally before the loop. Index 0 is always the empty-valued prompt, and indexes
        // 1 onward follow the map's insertion order.
        return items;
    }
}
