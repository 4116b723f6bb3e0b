/*
 * Schedules app notifications by storing each one as a Notification row through DBController and
 * then setting an AlarmManager wake-up alarm that broadcasts to AlarmReceiver with an "id" extra
 * (the row id) and a "tag" extra (the kind). The row id, cast to int, is also the PendingIntent
 * request code, so each row must be inserted before its alarm is built. For most kinds the title
 * holds the kind constant, and the has and remove helpers match titles against these constants,
 * ignoring case. Two inRange overloads test whether a time falls within an hour of another time or
 * within six minutes of now.
 */
package com.torrovik.flyex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.receiver.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

public class NotificationValues {

    public static final int serviceRepeat = 6;

    /**
     * Kind strings: stored as the Notification title for most kinds and sent to AlarmReceiver as
     * the "tag" extra.
     */
    public static final String PRE_TAKE_OFF = "pre_take_off";
    public static final String POST_LANDING = "post_landing";
    public static final String RECORD_FLIGHT = "record_flight";
    public static final String FLIGHT_UPDATE = "flight_update";
    public static final String FRIENDS_NOTIFICATION = "friend_notification";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String SEND_MESSAGE = "send_message";
    public static final String REMEMBER_RATE = "remember_rate";

    /**
     * Stores an undone FACEBOOK row carrying the message and the flight, due one minute from now,
     * and sets an inexact wake-up alarm keyed by the new row id.
     */
    public static void setNotificationForFacebook(Context context, FlightAfter flightAfter, String message) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendarPre = Calendar.getInstance();
       
        // Calendar is lenient by default, so minute overflow rolls into the next hour: 10:59 plus
        // one becomes 11:00.
        calendarPre.set(Calendar.MINUTE, calendarPre.get(Calendar.MINUTE) + 1);

        Notification notification = new Notification();
        notification.setDone(false);

        notification.setTitle(FACEBOOK);
        notification.setSubTitle(message);
        notification.setFlightAfter(flightAfter);
        notification.setTime(calendarPre.getTimeInMillis());
        long id_post = DBController.getInstant().insertNotification(context, notification);
        Log.d("noti", "time :" + calendarPre.getTime().toString());
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("tag", FACEBOOK);
        intent.putExtra("id", id_post);
        // set() lets the system defer delivery. With FLAG_UPDATE_CURRENT, an existing broadcast
        // that has the same request code and a matching intent keeps its identity and gets these
        // extras.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendarPre.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Same flow as the Facebook case, tagged TWITTER; the order of the extras makes no difference.
     */
    public static void setNotificationForTwitter(Context context, FlightAfter flightAfter, String message) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendarPre = Calendar.getInstance();
     
        calendarPre.set(Calendar.MINUTE, calendarPre.get(Calendar.MINUTE) + 1);

        Notification notification = new Notification();
        notification.setDone(false);

        notification.setTitle(TWITTER);
        notification.setSubTitle(message);
        notification.setFlightAfter(flightAfter);
        notification.setTime(calendarPre.getTimeInMillis());
        long id_post = DBController.getInstant().insertNotification(context, notification);
        Log.d("noti", "time :" + calendarPre.getTime().toString());
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id_post);
        intent.putExtra("tag", TWITTER);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendarPre.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Same one-minute schedule for a SEND_MESSAGE row; the subtitle is an empty string because
     * there is no message text.
     */
    public static void setNotificationForMessage(Context context, FlightAfter flightAfter) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendarPre = Calendar.getInstance();
     
        calendarPre.set(Calendar.MINUTE, calendarPre.get(Calendar.MINUTE) + 1);

        Notification notification = new Notification();
        notification.setDone(false);

        notification.setTitle(SEND_MESSAGE);
        notification.setSubTitle("");
        notification.setFlightAfter(flightAfter);
        notification.setTime(calendarPre.getTimeInMillis());
        long id_post = DBController.getInstant().insertNotification(context, notification);
        Log.d("noti", "time :" + calendarPre.getTime().toString());
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id_post);
        intent.putExtra("tag", SEND_MESSAGE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendarPre.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Stores a FLIGHT_UPDATE row due two minutes from now, with no flight attached, and sets a
     * wake-up alarm for it.
     */
    public static void setNotificationForUpdateFlight(Context context) {
        
        Calendar calendarPre = Calendar.getInstance();
       
        calendarPre.set(Calendar.MINUTE, calendarPre.get(Calendar.MINUTE) + 2);

        Notification notification = new Notification();
        notification.setDone(false);
        notification.setTitle(FLIGHT_UPDATE);
        notification.setTime(calendarPre.getTimeInMillis());
        long id_post = DBController.getInstant().insertNotification(context, notification);
        Log.d("noti", "notification id:" + id_post + "  time :" + calendarPre.getTime().toString());
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id_post);
        intent.putExtra("tag", FLIGHT_UPDATE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                calendarPre.getTimeInMillis(), PendingIntent.getBroadcast(context, (int) id_post, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Stores three undone rows due one, two and three days after the scheduled departure, each
     * with an exact wake-up alarm tagged REMEMBER_RATE. The title is literal text rather than
     * REMEMBER_RATE, so none of the has or remove helpers in this class match these rows.
     */
    public static void  setNotificationForRememberRate(Context context, FlightAfter flightAfter, int time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar setTime = Calendar.getInstance();
        // Scheduled departure is in Unix seconds; multiplying by 1000L gives milliseconds in long
        // arithmetic, so large values don't overflow int.
        setTime.setTimeInMillis(flightAfter.getScheduledDeparture()*1000L);
        // Example: a departure at 14:00 on the 5th gives alarms at 14:00 on the 6th, 7th and 8th,
        // since the calendar moves forward one day before each later row.
        setTime.add(Calendar.DATE, 1);

        // First Notification
        Notification notification1 = new Notification();
        notification1.setDone(false);
        notification1.setFlightAfter(flightAfter);
        notification1.setTitle("Remember Rate");
        notification1.setSubTitle("Hey! Please make sure to complete and save your rating of "
                + "flight " +flightAfter.getFlightNO() + " so it's counted in Airlines Ranking. ");
        notification1.setTime(setTime.getTimeInMillis());
        long id_post = DBController.getInstant().insertNotification(context, notification1);
        Log.d("noti", "notification id:" + id_post + "  time :" + setTime.getTime().toString());

        Intent intent1 = new Intent(context, AlarmReceiver.class);
        intent1.putExtra("id", id_post);
        intent1.putExtra("tag", REMEMBER_RATE);
        // setExact asks for delivery at the given time instead of letting the system batch it, as
        // set() may.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // Second Notification
        setTime.add(Calendar.DATE, 1);
        // setTime was moved forward again just above, so this row and its alarm fall one day after
        // the first.
        Notification notification2 = new Notification();
        notification2.setDone(false);
        notification2.setFlightAfter(flightAfter);
        notification2.setTitle("Remember Rate");
        notification2.setSubTitle("Hey! Please make sure to complete and save your rating of "
                + "flight " +flightAfter.getFlightNO() + " so it's counted in Airlines Ranking. ");
        notification2.setTime(setTime.getTimeInMillis());
        long id_post2 = DBController.getInstant().insertNotification(context, notification2);
        Log.d("noti", "notification id:" + id_post2 + "  time :" + setTime.getTime().toString());

        Intent intent2 = new Intent(context, AlarmReceiver.class);
        intent2.putExtra("id", id_post2);
        intent2.putExtra("tag", REMEMBER_RATE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post2, intent2,
                        PendingIntent.FLAG_UPDATE_CURRENT));


        // Third Notification
        setTime.add(Calendar.DATE, 1);
        // Third row, one more day on; its own row id is its request code, so its alarm is kept
        // apart from the earlier two as long as the ids differ.
        Notification notification3 = new Notification();
        notification3.setDone(false);
        notification3.setFlightAfter(flightAfter);
        notification3.setTitle("Remember Rate");
        notification3.setSubTitle("Hey! Please make sure to complete and save your rating of "
                + "flight " +flightAfter.getFlightNO() + " so it's counted in Airlines Ranking. ");
        notification3.setTime(setTime.getTimeInMillis());
        long id_post3 = DBController.getInstant().insertNotification(context, notification3);
        Log.d("noti", "notification id:" + id_post3 + "  time :" + setTime.getTime().toString());

        Intent intent3 = new Intent(context, AlarmReceiver.class);
        intent3.putExtra("id", id_post3);
        intent3.putExtra("tag", REMEMBER_RATE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTime.getTimeInMillis(),
                PendingIntent.getBroadcast(context, (int) id_post3, intent3,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Schedules two rows for one flight: PRE_TAKE_OFF one hour before the scheduled departure and
     * POST_LANDING one hour after the scheduled arrival, each with an inexact wake-up alarm.
     * getDateUnix is read only for logging.
     */
    public static void setNotificationForFlight(Context context, FlightAfter flightAfter) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendarFlightTime = Calendar.getInstance();
        calendarFlightTime.setTimeInMillis(flightAfter.getDateUnix()*1000L);
        Log.d("Notification", "flight date: " + calendarFlightTime.getTime().toString());
        Calendar calendarPre = Calendar.getInstance();
        calendarPre.setTimeInMillis(flightAfter.getScheduledDeparture()*1000L);
        Calendar calendarPost = Calendar.getInstance();
        calendarPost.setTimeInMillis(flightAfter.getScheduledArrival()*1000L);

        // Hour arithmetic is lenient: a 00:30 departure gives 23:30 of the previous day, and a
        // 23:15 arrival gives 00:15 of the next day.
        calendarPre.set(Calendar.HOUR_OF_DAY, calendarPre.get(Calendar.HOUR_OF_DAY) - 1);
        long pre_take_off = calendarPre.getTimeInMillis();
        calendarPost.set(Calendar.HOUR_OF_DAY, calendarPost.get(Calendar.HOUR_OF_DAY) + 1);
        long post_landing = calendarPost.getTimeInMillis();

        Log.d("Time", "   Pre: " + calendarPre.getTime().toString() + "   unix:" + pre_take_off);
        Log.d("Time", "Actual: " + calendarFlightTime.getTime().toString() + "   unix:" + calendarFlightTime.getTimeInMillis());
        Log.d("Time", "  Post: " + calendarPost.getTime().toString() + "   unix:" + post_landing);

        Notification notification = new Notification();
        notification.setDone(false);
        notification.setFlightAfter(flightAfter);
        notification.setTitle(PRE_TAKE_OFF);
        notification.setTime(pre_take_off);
        long id_pre = DBController.getInstant().insertNotification(context, notification);
        // The row is read back by id only to log its stored time.
        Log.d("Time", "db pre: " + DBController.getInstant().getNotification(context, id_pre).getTime());

        // The same Notification object is given a new title and time and inserted a second time;
        // its flight and done flag are set again but don't change.
        notification.setDone(false);
        notification.setFlightAfter(flightAfter);
        notification.setTitle(POST_LANDING);
        notification.setTime(post_landing);
        long id_post = DBController.getInstant().insertNotification(context, notification);
        Log.d("Time", "db post: " + DBController.getInstant().getNotification(context, id_post).getTime());

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id_post);
        intent.putExtra("tag", POST_LANDING);

        Intent intentPreTakeOff = new Intent(context, AlarmReceiver.class);
        intentPreTakeOff.putExtra("id", id_pre);
        intentPreTakeOff.putExtra("tag", PRE_TAKE_OFF);

        // Each alarm uses its own row id as the request code, so as long as the two ids differ,
        // neither alarm replaces the other.
        alarmManager.set(AlarmManager.RTC_WAKEUP, post_landing,
                PendingIntent.getBroadcast(context, (int) id_post, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.set(AlarmManager.RTC_WAKEUP, pre_take_off,
                PendingIntent.getBroadcast(context, (int) id_pre, intentPreTakeOff,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        
    }
    
    /**
     * Returns true when actualTime lies strictly between one hour before and one hour after time.
     * Example: time 10:00 with actualTime 10:30 gives true, while exactly 11:00 or 09:00 gives
     * false because before() and after() are strict.
     */
    public static boolean inRange(long time, long actualTime) {
    	
    	 Calendar calendarTimeAfter = Calendar.getInstance();
         calendarTimeAfter.setTimeInMillis(time);
         Calendar calendarTimeBefore = Calendar.getInstance();
         calendarTimeBefore.setTimeInMillis(time);
         
         Calendar calendarActualTime = Calendar.getInstance();
         calendarActualTime.setTimeInMillis(actualTime);
         
         // Two calendars built from the same instant let each bound be shifted on its own.
         calendarTimeAfter.set(Calendar.HOUR_OF_DAY, calendarTimeAfter.get(Calendar.HOUR_OF_DAY) + 1);
         calendarTimeBefore.set(Calendar.HOUR_OF_DAY, calendarTimeBefore.get(Calendar.HOUR_OF_DAY) - 1);
         
         boolean after = calendarActualTime.before(calendarTimeAfter);
         boolean before = calendarActualTime.after(calendarTimeBefore);
         
         if(after && before) {
        		   return true;
         } else {
        	   return false;
         }
     }
    
    /**
     * Returns true when actualTime lies strictly within six minutes either side of the current
     * time. Example: at 12:00, an actualTime of 12:05 gives true, while 12:06 or 11:54 gives
     * false.
     */
    public static boolean inRange(long actualTime) {
    	
    	 Calendar calendarTimeAfter = Calendar.getInstance();
         Calendar calendarTimeBefore = Calendar.getInstance();
         
         Calendar calendarActualTime = Calendar.getInstance();
         calendarActualTime.setTimeInMillis(actualTime);
         
         calendarTimeAfter.set(Calendar.MINUTE, calendarTimeAfter.get(Calendar.MINUTE) + 6);
         calendarTimeBefore.set(Calendar.MINUTE, calendarTimeBefore.get(Calendar.MINUTE) - 6);
         
         Log.d("After", calendarTimeAfter.getTime().toString());
         Log.d("Before", calendarTimeBefore.getTime().toString());
         Log.d("Actual", calendarActualTime.getTime().toString());
         boolean after = calendarActualTime.before(calendarTimeAfter);
         boolean before = calendarActualTime.after(calendarTimeBefore);
         
         Log.d("After", "is after: " + after);
         Log.d("Before", "is Before: " + before);
         if(after && before) {
        		   return true;
         } else {
        	   return false;
         }
     }

    /**
     * Returns true if any row stored for this flight has a title equal to TWITTER, ignoring case;
     * a null or empty list gives false. The loop stops at the first match.
     */
    public static boolean hasTwitterNotification (Context context, FlightAfter flightAfter) {

        boolean hasNotification = false;
        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(TWITTER)){

                        hasNotification = true;
                        break;
                    }
                }
            }

        }

        return hasNotification;
    }

    /**
     * Same search, for a FACEBOOK title.
     */
    public static boolean hasFaceBookNotification (Context context, FlightAfter flightAfter) {

        boolean hasNotification = false;
        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(FACEBOOK)){

                        hasNotification = true;
                        break;
                    }
                }
            }

        }

        return hasNotification;
    }

    /**
     * Same search, for a SEND_MESSAGE title.
     */
    public static boolean hasMessageNotification (Context context, FlightAfter flightAfter) {

        boolean hasNotification = false;
        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(SEND_MESSAGE)){

                        hasNotification = true;
                        break;
                    }
                }
            }

        }

        return hasNotification;
    }

    /**
     * Deletes every row for this flight whose title is FACEBOOK, ignoring case; duplicates are all
     * removed because the loop does not stop at the first match. Only database rows are touched
     * here, and no alarm is cancelled.
     */
    public static void removeFacebookNotification (Context context , FlightAfter flightAfter){

        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(FACEBOOK)){

                        DBController.getInstant().removeNotification(context, notification.getId());

                    }
                }
            }

        }
    }

    /**
     * Same deletion, for TWITTER rows.
     */
    public static void removeTwitterNotification (Context context , FlightAfter flightAfter){

        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(TWITTER)){

                        DBController.getInstant().removeNotification(context, notification.getId());

                    }
                }
            }

        }
    }
    /**
     * Deletes both PRE_TAKE_OFF and POST_LANDING rows for the flight, the pair that
     * setNotificationForFlight writes.
     */
    public static void removeFlightNotification (Context context , FlightAfter flightAfter){

        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(POST_LANDING) || notification.getTitle().equalsIgnoreCase(PRE_TAKE_OFF)){

                        DBController.getInstant().removeNotification(context, notification.getId());

                    }
                }
            }

        }
    }

    /**
     * Same deletion, for SEND_MESSAGE rows.
     */
    public static void removeMessageNotification (Context context , FlightAfter flightAfter){

        List<Notification> notifications = DBController.getInstant().getNotification(context, flightAfter);

        if(notifications != null) {

            if(!notifications.isEmpty()){

                for(Notification notification : notifications ){

                    if(notification.getTitle().equalsIgnoreCase(SEND_MESSAGE)){

                        DBController.getInstant().removeNotification(context, notification.getId());

                    }
                }
            }

        }
    }
}
