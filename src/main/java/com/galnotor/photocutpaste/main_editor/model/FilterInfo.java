/*
 * Has no fields, so Gson writes it as an empty object.
 */
package com.galnotor.photocutpaste.main_editor.model;

public class FilterInfo {
}
