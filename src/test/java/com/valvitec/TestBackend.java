package com.valvitec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.busservice.GBUS;
import com.valvitec.domainmodel.MUser;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.networkservice.ServiceURL;
import com.valvitec.sport.activity.BaseActivity;
import com.valvitec.sport.activity.GBUSActivity;
import com.valvitec.sport.tool.util.SportCalc;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The backend replacement, started once for the test JVM on a free local port, with the setting
 * that points the app at it; and the way screens send a request and read its reply from GBUS.
 */
public class TestBackend
{
	public static BackendServer server;

	public static synchronized BackendServer start()
	{
		resetBus();
		if (server == null)
		{
			try
			{
				server = new BackendServer();
				server.start(0);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			System.setProperty(ServiceURL.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
		}
		return server;
	}

	/**
	 * Robolectric empties the main looper between tests, so the bus's main-thread poster must
	 * forget what it had queued there, or it never posts again.
	 */
	public static void resetBus()
	{
		try
		{
			Object poster = field(GBUS.getInstance(), "mainThreadPoster").get(GBUS.getInstance());
			synchronized (poster)
			{
				field(poster, "handlerActive").set(poster, false);
				Object queue = field(poster, "queue").get(poster);
				field(queue, "head").set(queue, null);
				field(queue, "tail").set(queue, null);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static java.lang.reflect.Field field(Object owner, String name) throws NoSuchFieldException
	{
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static void idleUntil(java.util.function.BooleanSupplier condition)
	{
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	public static class Replies
	{
		public final List<HttpResponseEvent> events = new ArrayList<HttpResponseEvent>();

		public void onEvent(HttpResponseEvent event)
		{
			events.add(event);
		}
	}

	/** Registers and logs in a user as the account screens do, and keeps it as the app keeps it. */
	public static MUser logIn(String phone, String nickName)
	{
		start();
		MUser user = new MUser();
		user.userName = phone;
		user.userPwd = SportCalc.getMD5("secret1");
		user.nickName = nickName;
		request(HttpMessage.HTTP_USERINFO_REGISTER, user);
		MUser me = (MUser) request(HttpMessage.HTTP_USERINFO_LOGIN, user).obj;
		me.userName = phone;
		BaseActivity.m_user = me;
		PreferenceHelper.setUserinfo(RuntimeEnvironment.getApplication(), me);
		return me;
	}

	/** Sends the request as a screen does and gives back the reply's MHttp (null when none came). */
	public static MHttp request(HttpMessage message, Object object)
	{
		if (server == null)
		{
			start();
		}
		final Replies replies = new Replies();
		GBUS.getInstance().register(replies);
		try
		{
			GBUSActivity.sendHttpRequest(message, object);
			idleUntil(() -> !replies.events.isEmpty());
		}
		finally
		{
			GBUS.getInstance().unregister(replies);
		}
		return replies.events.isEmpty() ? null : (MHttp) replies.events.get(0).obj;
	}
}
