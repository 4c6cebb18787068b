/* Stand-in for the native media/phone library "gs_phone": the app only loads it; the
 * SIP stack itself is stood in for by com.garnelio.connect.PhoneJNI (stubs/java). */
