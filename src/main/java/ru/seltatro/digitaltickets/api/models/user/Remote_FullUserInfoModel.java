/*
 * Full user profile returned by the server, with the session token, balance, tickets and actions.
 */
package ru.seltatro.digitaltickets.api.models.user;

import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.ticket.Remote_TicketInfoCollection;

public class Remote_FullUserInfoModel {
    /**
     * Token holds the session value that Api's interceptor sends as the sig parameter once it is
     * put into Globals.userToken.
     */
    public UUID Token;
    public UUID UserId;
    public String Login;
    public String Email;
    public float Balance;

    public Remote_TicketInfoCollection Tickets;
    public Remote_ActionsCollection Actions;
}
