/*
 * Sends account requests for login, registration, password reset and change, profile update,
 * head-photo upload and download, and the milepost summary to a remote service through one
 * SimpleHttpClient. Each public method checks its input first and returns false without sending
 * anything when a required field is missing or invalid; otherwise it starts the request and
 * returns true. The boolean only says whether a request was issued, never whether the server
 * accepted it. Replies arrive later through the shared IPost callback, tagged with the method's
 * HttpMessage code. Some handlers override handleJSONObject to turn the reply into an MUser, a
 * token or an MMilepost passed to successed.
 */
package com.valvitec.networkservice;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.loopj.android.http.RequestParams;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.domainmodel.MModifyPwd;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.tool.util.MUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class UserInfo implements IUserInfo
{
	private static final String TAG = UserInfo.class.getSimpleName();
	/**
	 * Shared by every handler this object creates, so all replies from this instance reach the
	 * same receiver.
	 */
	private IPost m_callback;
	private SimpleHttpClient m_client;

	/**
	 * Package-private factory, so instances can only be obtained from within this package.
	 */
	static UserInfo newInstance(IPost callback)
	{
		return new UserInfo(callback);
	}
	
	private UserInfo(IPost callback)
	{
		m_callback = callback;
		m_client = new SimpleHttpClient();
	}
	
	@Override
	public boolean login(final MUser theUser)
	{
		boolean success = true;
		if(TextUtils.isEmpty(theUser.userName) || TextUtils.isEmpty(theUser.userPwd))
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			// Sends the parameters as a JSON body rather than as form fields.
			params.setUseJsonStreamer(true);
			params.put("userName", theUser.userName);
			params.put("userPwd", theUser.userPwd);
			m_client.post(ServiceURL.USERINFO_LOGIN_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_LOGIN, m_callback)
			{
				protected void handleJSONObject(JSONObject obj) throws Exception
				{
					// Note: 设置UserName
					final MUser user = new MUser();
					// The user name comes from the request object, not from the reply.
					user.userName = theUser.userName;
					user.token = obj.getInt("token");
					user.nickName = obj.getString("nickName");
					user.headPhoto = obj.getString("headPhoto");
					user.birthDay = MUtils.fromDateString( obj.getString("birthDate") );
					// Age is computed from the parsed birth date, not read from the reply.
					user.age = MUtils.getAge(user.birthDay);
					user.weight = obj.getInt("weight");
					user.height = obj.getInt("height");
					user.gender = obj.getInt("gender");
					user.lastModifyDate = MUtils.fromDateTimeString(obj.getString("lastModifyDate"));
					user.createDate = MUtils.fromDateTimeString(obj.getString("createDate"));
					
					// org.json returns a JSON null as the text "null", so it is mapped back to a
					// Java null for callers that test headPhoto for absence.
					if("null".equals(user.headPhoto))
					{
						user.headPhoto = null;
					}
					
					successed(user);
				}
			});
		}
				
		return success;
	}

	@Override
	public boolean register(final MUser theUser)
	{
		boolean success = true;
		if(theUser == null || 
		   TextUtils.isEmpty(theUser.userName) || 
		   TextUtils.isEmpty(theUser.userPwd) || 
		   TextUtils.isEmpty(theUser.nickName)
		)
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("userName", theUser.userName);
			params.put("userPwd", theUser.userPwd);
			params.put("nickName", theUser.nickName);
			m_client.post(ServiceURL.USERINFO_REGISTER_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_REGISTER, m_callback)
			{
				protected void handleJSONObject(JSONObject obj) throws Exception
				{
					// Only the token is read from the reply and handed on as an int.
					int token = obj.getInt("token");
					successed(token);
				}
			});
		}
				
		return success;
	}
	
	@Override
	public boolean forgetPassword(final String phoneNumber)
	{
		boolean success = true;
		if( TextUtils.isEmpty(phoneNumber) )
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("phoneNumber", phoneNumber);
			// No handleJSONObject override here, so the reply goes through the base handler's own
			// handling.
			m_client.post(ServiceURL.USERINFO_FORGETPASSWORD_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_FORGETPASSWORD, m_callback));
		}
		
		return success;
	}
	
	@Override
	public boolean modifyPassword(final MModifyPwd mModifyPwd)
	{
		boolean success = true;
		if( 
		    TextUtils.isEmpty(mModifyPwd.phoneNumber) ||
		    TextUtils.isEmpty(mModifyPwd.smscode)     ||
		    TextUtils.isEmpty(mModifyPwd.newPwd)
		  )
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("phoneNumber", mModifyPwd.phoneNumber);
			// The SMS code is sent under the key "sms", not "smscode".
			params.put("sms", mModifyPwd.smscode);
			params.put("newPwd", mModifyPwd.newPwd);
			m_client.post(ServiceURL.USERINFO_MODIFYPASSWORD_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_MODIFYPASSWORD, m_callback));
		}
		
		return success;
	}
	
	@Override
	public boolean modifyHeadPhoto(int token, String fullname)
	{
		// Starts as false because a readable file and a valid token are also needed; it becomes
		// true only once the post is issued.
		boolean success = false;
		if( !TextUtils.isEmpty(fullname) )
		{
			final File file = new File(fullname);
			if( MUser.isTokenValid(token) && file.canRead() )
			{
				RequestParams params = new RequestParams();
				try
				{
					// Sent as a multipart file part with no JSON streamer, and its MIME type is
					// taken from the file name's extension.
					params.put("file", file, getMimeType(fullname));
				}
				catch (FileNotFoundException e)
				{
					// Note: Should not be here!
					return success;
				}
				params.put("token", token);
				m_client.post(ServiceURL.USERINFO_MODIFY_HEADPHOTO_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_MODIFYHEADPHOTO, m_callback));
				success = true;
			}
		}
		
		return success;
	}
	
	@Override
	public boolean updateProfile(final MUser theUser)
	{
		boolean success = true;
		if( theUser == null         || 
			!theUser.isTokenValid() || 
			TextUtils.isEmpty(theUser.nickName) 
		)
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("token", theUser.token);
			params.put("nickName", theUser.nickName);
			params.put("birthDay", MUtils.getDateString(theUser.birthDay));
			params.put("weight", theUser.weight);
			params.put("height", theUser.height);
			params.put("gender", theUser.gender);
			
			m_client.post(ServiceURL.USERINFO_UPDATEPROFILE_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERINFO_UPDATEPROFILE, m_callback));
		}
				
		return success;
	}
	
	@Override
	public boolean getHeadPhoto(MUser theUser, File cacheDir)
	{
		boolean success;
		if( theUser == null         || 
			!theUser.isTokenValid() || 
			TextUtils.isEmpty(theUser.headPhoto) 
		)
		{
			success = false;
		}
		else
		{
			// The server-supplied photo name is used as a path relative to the cache directory.
			File cacheFile = new File(cacheDir, theUser.headPhoto);
			// A name such as "../x" resolves outside cacheDir and is rejected here before any
			// download starts.
			if( !isWithinDirectory(cacheDir, cacheFile) )
			{
				return false;
			}
			String uriTemplate = ServiceURL.USERINFO_GET_HEADPHOTO_URL;
			// The photo name is appended directly to the URL template.
			String url = uriTemplate + theUser.headPhoto;
			m_client.download(url, cacheFile, HttpMessage.HTTP_USERINFO_GETHEADPHOTO, m_callback);
			success = true;
		}
		
		return success;
	}
	
	@Override
	public boolean getUserMilepost( final MUser theUser )
	{
		boolean success = true;
		if( theUser == null         || 
			!theUser.isTokenValid()
		)
		{
			success = false;
		}
		else
		{
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("token", theUser.token);
			
			m_client.post(ServiceURL.USERINFO_MILEPOST_URL, params, new SimpleJsonHttpResponseHandler(HttpMessage.HTTP_USERIFO_GETMLIEPOST, m_callback)
			{
				protected void handleJSONObject(JSONObject obj) throws Exception
				{
					MMilepost milepost = new MMilepost();
					milepost.Calorie = obj.getLong("calorie");
					milepost.Counter = obj.getLong("counter");
					milepost.Mileage = obj.getLong("mileage");
					successed(milepost);
				}
			});
		}
		
		return success;
	}
	
	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
	 * test; a null dir falls back to the current working directory.
	 */
	private static boolean isWithinDirectory(File dir, File file)
	{
		try
		{
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops "/cache" from matching "/cache2/x", and it also rejects
			// a file equal to the directory itself.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		}
		catch (IOException e)
		{
			// Any failure to resolve a path counts as outside the directory.
			return false;
		}
	}
	
	private String getMimeType(String fileUrl)
	{
	    // For example, "a.jpg" maps to "image/jpeg". The png default applies when no extension is
	    // found.
	    String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
	    String mimeType = null ;
	    if (!TextUtils.isEmpty(extension))
	    {
	        MimeTypeMap mime = MimeTypeMap.getSingleton();
	        mimeType = mime.getMimeTypeFromExtension(extension);
	    }
	    else
	    {
	    	mimeType = "image/png";
	    }
	
	    return mimeType;
	}
}
