/*
 * The four screens a CallView can report as its type.
 */
package com.garnelio.phone.ui;

public enum CallViewType
{
  CALLING_VIEW, RINGING_VIEW, TALKING_VIEW, CONFERENCE_VIEW;
}
