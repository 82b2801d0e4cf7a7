/*
 * A wrapped API reply whose payload is a Remote_Error; it adds no members.
 */
package ru.seltatro.digitaltickets.api.service.models;

import ru.seltatro.digitaltickets.api.models.Remote_Error;

@SuppressWarnings("unused")
public class ApiErrorResponseModel extends ApiWrappedResponseModel<Remote_Error> {

}
