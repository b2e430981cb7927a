/*
 * Stand-in for the AMap search SDK's SuggestionCity (the served search jar answers from AMap's
 * servers): a city that also has matches for a POI keyword. The table of places suggests none,
 * so no instance is ever made; the app only counts the (empty) list.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
