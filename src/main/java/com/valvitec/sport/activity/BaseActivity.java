/*
 * Base for the app's screens: it holds one static current user shared by every activity, offers
 * short toast helpers, and keeps named groups of activities so that a whole group can be finished
 * at once. Group members are held through weak references, so membership does not keep a destroyed
 * activity in memory.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.valvitec.domainmodel.MUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends FragmentActivity
{

	/**
	 * Static, so every activity sees the same user until setUser replaces it; it starts as an
	 * empty MUser rather than null.
	 */
	public static MUser m_user = new MUser();

	private static Map<GroupName, Set<WeakReference<Activity>>> activityGroup = new HashMap<GroupName, Set<WeakReference<Activity>>>();

	public static MUser getCurrentUser()
	{
		return m_user;
	}
	
	public static void setUser(MUser mUser)
	{
		m_user = mUser;
	}

	public void showToast( CharSequence c_text )
	{
		Toast.makeText( this, c_text, Toast.LENGTH_SHORT ).show();
	}

	public static void showToast( Context context, CharSequence c_text )
	{
		Toast.makeText( context, c_text, Toast.LENGTH_SHORT ).show();
	}
	
	public void showToast( int id )
	{
		Toast.makeText( this, id, Toast.LENGTH_SHORT ).show();
	}

	public static void showToast( Context context, int id )
	{
		Toast.makeText( context, id, Toast.LENGTH_SHORT ).show();
	}

	/**
	 * Synchronized together with destroyGroup to guard the shared map; a group's set is created on
	 * first use, and adding the same activity twice stores two entries because WeakReference
	 * compares by identity.
	 */
	public static synchronized void addActToGroup( GroupName groupname, Activity cur )
	{
		Set<WeakReference<Activity>> Group = activityGroup.get( groupname );
		if( Group == null )
		{
			Group = new HashSet<WeakReference<Activity>>();
			activityGroup.put( groupname, Group );
		}

		Group.add( new WeakReference<Activity>( cur ) );
	}

	public static synchronized void destroyGroup( GroupName groupname )
	{
		Set<WeakReference<Activity>> group = activityGroup.get( groupname );

		if( group != null )
		{
			for( WeakReference<Activity> one : group )
			{
				// An activity may already have been collected, in which case its reference returns
				// null and it is skipped.
				if( one.get() != null )
				{
					one.get().finish();
				}
			}
			return;
		}
	}

	public enum GroupName
	{
		GROUPNAME_REGISTER, GROUPNAME_LOGGED;
	}
}
