/*
 * Keeps the signed-in user's state in two places: a private SharedPreferences file and the Globals
 * fields. The file holds the token, last login, last balance and last action time. The Globals
 * fields are filled from the remote full user info. The async methods send a request through Api
 * and, on success, run updateLocalUserInfo before notifying the ResultsAction, so callbacks
 * already see the updated Globals and stored tickets. Each response path ends with
 * callback.Finally() after its Success or Fail calls.
 */
package ru.seltatro.digitaltickets.modules.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.actions.ResultsAction;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.user.Remote_FullUserInfoModel;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;

public class UserService
{
	/**
	 * Preference key for the last action time, which is stored as milliseconds since the epoch.
	 */
	public static final String SHARED_RPEFS_LAST_ACTION = "SHARED_RPEFS_LAST_ACTION";
	/**
	 * Name of the one preferences file that every getter and setter here opens.
	 */
	public static final String SHARED_PREFS_NAME = "UserService";
	public static final String SHARED_PREFS_TOKEN = "TokenValue";
	public static final String SHARED_PREFS_LAST_LOGIN = "LastLoginValue";
	public static final String SHARED_PREFS_LAST_BALANCE = "LastBalanceValue";

	public static void updateLocalUserInfo(Remote_FullUserInfoModel remote_data)
	{

		// The balance is both persisted and copied into Globals; the tickets are merged last, in
		// their own transaction.
		storeLastBalance(remote_data.Balance);

		Globals.userBalance = remote_data.Balance;
		Globals.userLogin = remote_data.Login;
		Globals.userEmail = remote_data.Email;
		Globals.actions = remote_data.Actions;
		// Only tickets not already stored are inserted, so calling this repeatedly with the same
		// data adds no duplicates.
		TicketsService.updateTickets(remote_data.Tickets);
	}

	public static void storeToken(String token)
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// A null token removes the key, so getStoredToken then returns null instead of an old
		// value.
		if (token==null)
		{
			// apply() writes to disk in the background, but the in-memory preferences change at
			// once, so a following getStoredToken already sees the new state.
			prefs.edit().remove(SHARED_PREFS_TOKEN).apply();
		}
		else
		{
			prefs.edit().putString(SHARED_PREFS_TOKEN,token).apply();
		}

	}
	public static String getStoredToken()
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(SHARED_PREFS_TOKEN,null);
	}

	public static void storeLastLogin(String lastLogin)
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Null handling works as in storeToken: null removes the stored login.
		if (lastLogin==null)
		{
			prefs.edit().remove(SHARED_PREFS_LAST_LOGIN).apply();
		}
		else
		{
			prefs.edit().putString(SHARED_PREFS_LAST_LOGIN,lastLogin).apply();
		}
	}
	public static String getStoredLastLogin()
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(SHARED_PREFS_LAST_LOGIN,null);
	}

	public static void storeLastBalance(float lastBalance)
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		prefs.edit().putFloat(SHARED_PREFS_LAST_BALANCE,lastBalance).apply();
	}
	public static float getStoredLastBalance()
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns 0 when no balance was ever stored, which looks the same as a stored zero
		// balance.
		return prefs.getFloat(SHARED_PREFS_LAST_BALANCE, 0f);
	}


	/**
	 * On success the callback gets Success(param), Success() and Finally(), in that order; on
	 * failure it gets Fail(error), Fail() and Finally().
	 */
	public static void updateUserInfoAsync(final ResultsAction callback)
	{
		Api api = new Api();
		api.methods.User_GetInfo()
				.enqueue(
						api.getApiCallback(Remote_FullUserInfoModel.class)
								.setOnSuccess(new SomeAction<Remote_FullUserInfoModel>()
								{
									@Override
									public void Invoke(Remote_FullUserInfoModel param)
									{
										// Local state is updated before any callback method runs.
										UserService.updateLocalUserInfo(param);
										callback.Success(param);
										callback.Success();
										callback.Finally();
									}
								})
								.setOnFail(new SomeAction<Api.ApiResult>()
								{
									@Override
									public void Invoke(Api.ApiResult param)
									{
										callback.Fail(param.error);
										callback.Fail();
										callback.Finally();
									}
								}).build());
	}

	/**
	 * Same flow as updateUserInfoAsync, but the request carries the new email, and the full user
	 * info returned refreshes Globals, including userEmail.
	 */
	public static void setUserEmailAsync(String newEmail, final ResultsAction callback)
	{

		Api api = new Api();
		api.methods.User_SetEmail(newEmail).
				enqueue(api.getApiCallback(Remote_FullUserInfoModel.class)
						.setOnSuccess(new SomeAction<Remote_FullUserInfoModel>()
						{
							@Override
							public void Invoke(Remote_FullUserInfoModel param)
							{
								// выполняем действия если запрос успешный
								UserService.updateLocalUserInfo(param);
								callback.Success(param);
								callback.Success();
								callback.Finally();
							}
						})
						.setOnFail(new SomeAction<Api.ApiResult>()
						{
							@Override
							public void Invoke(Api.ApiResult param)
							{
								// текст ошибки доступен через param.error
								callback.Fail(param.error);
								callback.Fail();
								callback.Finally();
							}
						}).build());
	}

	public static void logoutAsync(final ResultsAction callback)
	{
		Api api = new Api();
		api.methods.User_Logout().
				enqueue(api.getApiCallback(Boolean.class)
						.setOnSuccess(new SomeAction<Boolean>()
						{
							@Override
							public void Invoke(Boolean param)
							{
								// The server's boolean chooses between Success and Fail here, and
								// no error text is passed to Fail, unlike the failure path below.
								if (param)
									callback.Success();
								else
									callback.Fail();
								callback.Finally();
							}
						})
						.setOnFail(new SomeAction<Api.ApiResult>()
						{
							@Override
							public void Invoke(Api.ApiResult param)
							{
								// текст ошибки доступен через param.error
								callback.Fail(param.error);
								callback.Fail();
								callback.Finally();
							}
						}).build());
	}
	/**
	 * Сохраняем дату и время последнего действия
	 */
	public static void storeLastAction(Date actionDate)
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Only the millisecond value is stored, which getLastAction turns back into a Date.
		prefs.edit().putLong(SHARED_RPEFS_LAST_ACTION,actionDate.getTime()).apply();
	}

	public static Date getLastAction()
	{
		SharedPreferences prefs = App.context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// When nothing is stored, the default of 0 gives Date(0), the epoch start, so callers get
		// a non-null Date either way.
		return new Date(prefs.getLong(SHARED_RPEFS_LAST_ACTION,0));
	}
}
