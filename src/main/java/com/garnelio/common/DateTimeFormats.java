/*
 * Formats durations and timestamps for display. formatDuration turns a count of seconds into
 * [h:]mm:ss. formatDateTime shows only the time for a timestamp from today and puts a date before
 * it otherwise. The date pattern comes from buildDateFormat, which orders month, day and year to
 * follow the system date-format setting and takes its separator from the system short date format.
 * The time part comes from the 12- or 24-hour pattern of getTimeFormat.
 */
package com.garnelio.common;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.garnelio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormats {

	/**
	 * duration is in seconds. Minutes and seconds are formatted in UTC, and the hour is taken
	 * modulo 100. For example, 3725 gives "1:02:05".
	 */
	public static String formatDuration(long duration) {
		// The seconds are treated as milliseconds since the epoch and printed in UTC, so mm:ss is
		// the remainder below one hour whatever the device time zone.
		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(duration * 1000);
		long hour = duration / 3600 % 100;
		long aol = duration / 3600;
		SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
		durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String fdate = durationFormat.format(startTime.getTime());
		// Under one hour no hour prefix is added, so 125 gives "02:05".
		if (hour != 0) {
			fdate = hour + ":" + fdate;
		}
		return fdate;
	}

    public static String formatDateTime(Context context, long time) {
        Date today = new Date(System.currentTimeMillis());
        Date pointTime = new Date(time);
        ContentResolver cv = context.getContentResolver();
        boolean sameYear = true, sameDay = true;
        // Year, month and day of month are compared with the current date in the default time
        // zone; a different year also counts as a different day.
        if(pointTime.getYear() != today.getYear()) {
            sameYear = false;
            sameDay = false;
        } else if(pointTime.getMonth() != today.getMonth() || pointTime.getDate() != today.getDate()) {
            sameDay = false;
        }

        String timeString = "";
        // For today the date part stays empty, so the result is the separating space followed by
        // the time, for example " 14:05".
        if(!sameDay) {
            boolean iszn = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
            // The year is included only when the timestamp falls in a different year from the
            // current one.
            String datepattern = buildDateFormat(context, Settings.System.getString(cv, Settings.System.DATE_FORMAT), iszn, !sameYear);
            // Kept as the date text if creating or applying the formatter throws.
            timeString = "00-00-00";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(datepattern, context.getResources().getConfiguration().locale);
                timeString = dateFormat.format(pointTime);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        String tString = getTimeFormat(context).format(time);

        timeString += " " + tString;
        return timeString;
    }

    private static  String buildDateFormat(Context ctx, String pattern, boolean zn, boolean withYear){
        String datepattern = null;
        // Today's date in the system short format is rendered only to detect the separator: a dash
        // anywhere selects "-" and anything else selects "/". The resulting %s templates take two
        // or three fields.
        String dataStr = DateFormat.getDateFormat(ctx).format(new Date());
        Log.i("dataStr",":"+dataStr);
        if (!withYear) {
            if (dataStr.indexOf("-") != -1) {
                datepattern = "%s-%s";
            } else {
                datepattern = "%s/%s";
            }
        } else {
            if (dataStr.indexOf("-") != -1) {
                datepattern = "%s-%s-%s";
            } else {
                datepattern = "%s/%s/%s";
            }
        }


        //设置日期格式。
        if (pattern == null) {
            // With no system date-format setting, Chinese locales take string resources and others
            // use month-day or year-month-day with the detected separator.
            if (zn) {
                if (!withYear) {
                    pattern = ctx.getString(R.string.dateformat_md);
                } else {
                    pattern = ctx.getString(R.string.dateformat_ymd);
                }
            } else {
                if (!withYear) {
                    pattern = String.format(datepattern, "MM", "dd");
                } else {
                    pattern = String.format(datepattern, "yyyy", "MM", "dd");
                }
            }
        } else {
            // Field order follows the first index of 'M', 'd' and 'y' in the system pattern, and
            // if any of the three is absent the default order further down applies. For example,
            // "dd/MM/yyyy" gives d=0, M=3, y=6, which reaches the day-month-year case and yields
            // "dd/MM/yyyy", or "dd/MM" without the year, when the detected separator is "/".
            int mIdx =  pattern.indexOf('M');
            int dIdx =  pattern.indexOf('d');
            int yIdx =  pattern.indexOf('y');

            if (mIdx >= 0 && dIdx >= 0 && yIdx >= 0) {
                // Year first: day and month keep the relative order they have in the system
                // pattern.
                if (yIdx < mIdx && yIdx < dIdx) {
                    if (dIdx < mIdx) {
                        if (zn) {
                            if (!withYear) {
                                pattern = ctx.getString(R.string.dateformat_dm);
                            } else {
                                pattern = ctx.getString(R.string.dateformat_ydm);
                            }
                        } else {
                            if (!withYear) {
                                pattern = String.format(datepattern, "dd", "MM");
                            } else {
                                pattern = String.format(datepattern, "yyyy", "dd", "MM");
                            }
                        }
                    } else  {
                        if (zn) {
                            if (!withYear) {
                                pattern = ctx.getString(R.string.dateformat_md);
                            } else {
                                pattern = ctx.getString(R.string.dateformat_ymd);
                            }
                        } else {
                            if (!withYear) {
                                pattern = String.format(datepattern, "MM", "dd");
                            } else {
                                pattern = String.format(datepattern, "yyyy", "MM", "dd");
                            }
                        }
                    }
                } else {
                    // Year not first: the indexes are distinct, so with month before day the year
                    // is either last or between them; the day-before-month branch below splits the
                    // same way.
                    if (mIdx < dIdx) {
                        if (dIdx < yIdx) {
                            if (zn) {
                                // Without the year only month-before-day versus day-before-month
                                // matters, so both sub-cases produce the same two-field pattern.
                                if (!withYear) {
                                    pattern = ctx.getString(R.string.dateformat_md);
                                } else {
                                    pattern = ctx.getString(R.string.dateformat_mdy);
                                }
                            } else {
                                if (!withYear) {
                                    pattern = String.format(datepattern, "MM", "dd");
                                } else {
                                    pattern = String.format(datepattern, "MM", "dd", "yyyy");
                                }
                            }
                        } else {
                            if (zn) {
                                if (!withYear) {
                                    pattern = ctx.getString(R.string.dateformat_md);
                                } else {
                                    pattern = ctx.getString(R.string.dateformat_myd);
                                }
                            } else {
                                if (!withYear) {
                                    pattern = String.format(datepattern, "MM", "dd");
                                } else {
                                    pattern = String.format(datepattern, "MM", "yyyy", "dd");
                                }
                            }
                        }
                    } else {
                        if (mIdx < yIdx) {
                            if (zn) {
                                if (!withYear) {
                                    pattern = ctx.getString(R.string.dateformat_dm);
                                } else {
                                    pattern = ctx.getString(R.string.dateformat_dmy);
                                }
                            } else {
                                if (!withYear) {
                                    pattern = String.format(datepattern, "dd", "MM");
                                } else {
                                    pattern = String.format(datepattern, "dd", "MM", "yyyy");
                                }
                            }
                        } else {
                            if (zn) {
                                if (!withYear) {
                                    pattern = ctx.getString(R.string.dateformat_dm);
                                } else {
                                    pattern = ctx.getString(R.string.dateformat_dym);
                                }
                            } else {
                                if (!withYear) {
                                    pattern = String.format(datepattern, "dd", "MM");
                                } else {
                                    pattern = String.format(datepattern, "dd", "yyyy", "MM");
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached when the system pattern lacks month, day or year; gives the same result
                // as having no setting.
                if (zn) {
                    if (!withYear) {
                        pattern = ctx.getString(R.string.dateformat_md);
                    } else {
                        pattern = ctx.getString(R.string.dateformat_ymd);
                    }
                } else {
                    if (!withYear) {
                        pattern = String.format(datepattern, "MM", "dd");
                    } else {
                        pattern = String.format(datepattern, "yyyy", "MM", "dd");
                    }
                }
            }
        }

        return  pattern;
    }

	public static java.text.DateFormat getTimeFormat(Context context) {
		if(context != null) {
			// Follows the user's 12/24-hour setting: 14:05 prints as "14:05", or as "2:05 PM" in
			// an English locale.
			if (DateFormat.is24HourFormat(context)){
				return new SimpleDateFormat("HH:mm",context.getResources().getConfiguration().locale); 
			}else{
				return  new SimpleDateFormat("h:mm a",context.getResources().getConfiguration().locale); 
			}
		}else {
			// Without a context the 24-hour pattern is used in the default locale.
			return  new SimpleDateFormat("HH:mm"); 
		}
		
	}

}
