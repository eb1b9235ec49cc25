/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose methods are Kotlin suspend
 * functions seen from Java: each takes a Continuation last and returns Object, which is either the
 * decoded result or the coroutine-suspended marker. Retrofit supplies the implementation, reading
 * the verb and relative path from each annotation, filling @Path segments, adding @Query
 * parameters and serializing the @Body. Methods typed Response<Unit> hand back the raw response,
 * so a non-2xx status does not throw; the others decode the body and throw HttpException on a
 * non-2xx status. Group ids scope members, expenses, balances and announcements, while expense,
 * item, announcement and file ids address those resources directly.
 */
package app.api;

import com.elroria.app.data.AiUsageResponse;
import com.elroria.app.data.Announcement;
import com.elroria.app.data.AnnouncementsEnvelope;
import com.elroria.app.data.AppVersionConfig;
import com.elroria.app.data.AttachReceiptBody;
import com.elroria.app.data.AuthLookupBody;
import com.elroria.app.data.AuthLookupResponse;
import com.elroria.app.data.BalancesResponse;
import com.elroria.app.data.BiometricAuthResponse;
import com.elroria.app.data.BiometricCredentialRef;
import com.elroria.app.data.BiometricEnrollBody;
import com.elroria.app.data.BiometricLoginBody;
import com.elroria.app.data.Campaign;
import com.elroria.app.data.CampaignOrderResponse;
import com.elroria.app.data.CampaignsResponse;
import com.elroria.app.data.ConfigResponse;
import com.elroria.app.data.CreateAnnouncementBody;
import com.elroria.app.data.CreateCampaignOrderBody;
import com.elroria.app.data.CreateExpenseBody;
import com.elroria.app.data.CreateExpenseCommentBody;
import com.elroria.app.data.CreateGroupBody;
import com.elroria.app.data.CreateItemBody;
import com.elroria.app.data.CreatePersonalExpenseBody;
import com.elroria.app.data.CreateSettlementBody;
import com.elroria.app.data.DeleteExpenseBody;
import com.elroria.app.data.DeleteGroupBody;
import com.elroria.app.data.DeletedExpensesResponse;
import com.elroria.app.data.DoneBody;
import com.elroria.app.data.Expense;
import com.elroria.app.data.ExpenseCommentResponse;
import com.elroria.app.data.ExpenseCommentsResponse;
import com.elroria.app.data.ExpenseDetail;
import com.elroria.app.data.ExpensesResponse;
import com.elroria.app.data.FestivalConnectionResponse;
import com.elroria.app.data.FestivalPositionBody;
import com.elroria.app.data.FestivalsResponse;
import com.elroria.app.data.FileDownloadResponse;
import com.elroria.app.data.FileUploadUrlBody;
import com.elroria.app.data.FileUploadUrlResponse;
import com.elroria.app.data.FxRatesResponse;
import com.elroria.app.data.Group;
import com.elroria.app.data.GroupLocation;
import com.elroria.app.data.GroupMembersResponse;
import com.elroria.app.data.GroupsResponse;
import com.elroria.app.data.GuestConvertBody;
import com.elroria.app.data.GuestDeviceBody;
import com.elroria.app.data.GuestHelloBody;
import com.elroria.app.data.GuestsResponse;
import com.elroria.app.data.InvitePreview;
import com.elroria.app.data.Item;
import com.elroria.app.data.ItemsResponse;
import com.elroria.app.data.JoinGroupBody;
import com.elroria.app.data.JoinGroupResponse;
import com.elroria.app.data.JoinRequestsResponse;
import com.elroria.app.data.LeaveGroupBody;
import com.elroria.app.data.LiveLocation;
import com.elroria.app.data.LocationNudgeBody;
import com.elroria.app.data.LocationNudgeResponse;
import com.elroria.app.data.LocationPingBody;
import com.elroria.app.data.LocationShareBody;
import com.elroria.app.data.LocationShareResponse;
import com.elroria.app.data.LogoutBody;
import com.elroria.app.data.MemberRoleResponse;
import com.elroria.app.data.MyJoinRequestsResponse;
import com.elroria.app.data.MySpending;
import com.elroria.app.data.NotifyBody;
import com.elroria.app.data.PatchAnnouncementBody;
import com.elroria.app.data.PatchExpenseTagsBody;
import com.elroria.app.data.PatchItemBody;
import com.elroria.app.data.PersonalExpense;
import com.elroria.app.data.PersonalExpensesResponse;
import com.elroria.app.data.RenameGroupBody;
import com.elroria.app.data.SetItemTagsBody;
import com.elroria.app.data.SetMemberRoleBody;
import com.elroria.app.data.SettlementsResponse;
import com.elroria.app.data.ShareItemBody;
import com.elroria.app.data.SubscribeAnnouncementBody;
import com.elroria.app.data.TelegramAuthBody;
import com.elroria.app.data.UpdateMeBody;
import com.elroria.app.data.UpdatePersonalExpenseBody;
import com.elroria.app.data.User;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.serialization.json.JsonObject;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Has no fields or default methods, so calls share no client-side state. Each request depends only
 * on its arguments and on whatever base URL and converters the Retrofit instance was built with.
 */
public interface CrewApi {

    // ─── Startup ────────────────────────────────────────────────────

    @GET("config")
    Object getConfig(Continuation<? super ConfigResponse> $completion);

    /**
     * Shares the config prefix with getConfig, but neither call takes input from the other, so
     * they can run in either order or at the same time.
     */
    @GET("config/app-version")
    Object getAppVersionConfig(Continuation<? super AppVersionConfig> $completion);

    // ─── Auth ───────────────────────────────────────────────────────

    @POST("auth/lookup")
    Object lookupAuth(
            @Body AuthLookupBody body,
            Continuation<? super AuthLookupResponse> $completion
    );

    /**
     * Sends the same TelegramAuthBody as loginWithTelegram, but under me/ and decoded into the
     * updated User rather than into an auth response.
     */
    @POST("me/link/telegram")
    Object linkTelegram(
            @Body TelegramAuthBody body,
            Continuation<? super User> $completion
    );

    /**
     * A DELETE with no body; the reply is still decoded into a User, so an empty reply body would
     * fail decoding.
     */
    @DELETE("me/link/telegram")
    Object unlinkTelegram(Continuation<? super User> $completion);

    /**
     * Decodes into the same BiometricAuthResponse type as loginWithBiometric, so both login routes
     * yield one result shape.
     */
    @POST("auth/telegram")
    Object loginWithTelegram(
            @Body TelegramAuthBody body,
            Continuation<? super BiometricAuthResponse> $completion
    );

    /**
     * The reply is read as an untyped JsonObject, so any object shape is accepted without a model
     * class.
     */
    @POST("auth/logout")
    Object logout(
            @Body LogoutBody body,
            Continuation<? super JsonObject> $completion
    );

    // ─── Guest ──────────────────────────────────────────────────────

    @POST("guest/hello")
    Object sendGuestHello(
            @HeaderMap Map<String, String> headers,
            @Body GuestHelloBody body,
            Continuation<? super JsonObject> $completion
    );

    /**
     * Unlike getFestivals it takes no group_id query, so the list is not narrowed by group on the
     * client side.
     */
    @GET("guest/festivals")
    Object getGuestFestivals(Continuation<? super FestivalsResponse> $completion);

    /**
     * Retrofit leaves the type parameter out when it is null. A null festivalId throws
     * IllegalArgumentException before any request is sent.
     */
    @GET("guest/festivals/{fid}/items")
    Object getGuestFestivalItems(
            @Path("fid") String festivalId,
            @Query("type") String type,
            Continuation<? super ItemsResponse> $completion
    );

    /**
     * Both ids are path segments, so neither may be null, and a "/" inside either is sent encoded
     * as %2F rather than splitting the path.
     */
    @GET("guest/festivals/{fid}/files/{id}")
    Object getGuestFestivalFile(
            @Path("fid") String festivalId,
            @Path("id") String fileId,
            Continuation<? super FileDownloadResponse> $completion
    );

    /**
     * Registers the device token in the body; unregisterGuestDevice later names the same token in
     * the path instead.
     */
    @POST("guest/devices")
    Object registerGuestDevice(
            @Body GuestDeviceBody body,
            Continuation<? super JsonObject> $completion
    );

    /**
     * The token is URL-encoded into one segment, for example "ab/cd" becomes ab%2Fcd, so tokens
     * containing slashes still reach this route.
     */
    @DELETE("guest/devices/{token}")
    Object unregisterGuestDevice(
            @Path("token") String token,
            Continuation<? super JsonObject> $completion
    );

    /**
     * Convert a guest account to a full crew account.
     */
    @POST("me/guest-convert")
    Object convertGuestAccount(
            @Body GuestConvertBody body,
            Continuation<? super JsonObject> $completion
    );

    // ─── Biometric ──────────────────────────────────────────────────

    @POST("auth/biometric")
    Object loginWithBiometric(
            @Body BiometricLoginBody body,
            Continuation<? super BiometricAuthResponse> $completion
    );

    /**
     * Typed Response<Unit>, so a rejected enrollment comes back as a non-successful response that
     * the caller must check with isSuccessful rather than as a thrown exception.
     */
    @POST("me/biometric")
    Object enrollBiometric(
            @Body BiometricEnrollBody body,
            Continuation<? super Response<Unit>> $completion
    );

    @HTTP(method = "DELETE", path = "me/biometric", hasBody = true)
    Object deleteBiometricCredential(
            @Body BiometricCredentialRef body,
            Continuation<? super Response<Unit>> $completion
    );

    // ─── User ───────────────────────────────────────────────────────

    @GET("me")
    Object getMe(@HeaderMap Map<String, String> headers, Continuation<? super User> $completion);

    /**
     * A PATCH returning the whole updated User, so callers can replace their copy from the reply
     * instead of merging fields.
     */
    @PATCH("me")
    Object updateMe(
            @Body UpdateMeBody body,
            Continuation<? super User> $completion
    );

    /**
     * Unlike the other DELETE calls, the reply is decoded as a JsonObject rather than returned as
     * a raw Response<Unit>.
     */
    @DELETE("me")
    Object deleteMe(Continuation<? super JsonObject> $completion);

    // ─── Festivals ──────────────────────────────────────────────────

    @GET("festivals")
    Object getFestivals(
            @Query("group_id") String groupId,
            Continuation<? super FestivalsResponse> $completion
    );

    @POST("me/festivals/{fid}")
    Object connectFestival(
            @Path("fid") String festivalId,
            Continuation<? super FestivalConnectionResponse> $completion
    );

    /**
     * Empty-body POST like connectFestival; only the status of the Response<Unit> tells whether
     * the festival was added.
     */
    @POST("groups/{id}/festivals/{fid}")
    Object addGroupFestival(
            @Path("id") String groupId,
            @Path("fid") String festivalId,
            Continuation<? super Response<Unit>> $completion
    );

    @HTTP(method = "DELETE", path = "groups/{id}/festivals/{fid}")
    Object removeGroupFestival(
            @Path("id") String groupId,
            @Path("fid") String festivalId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Addresses the item under festival-items/, a different resource path from the items/{id}
     * routes below, even though both take an item id.
     */
    @PATCH("festival-items/{id}/position")
    Object updateFestivalItemPosition(
            @Path("id") String itemId,
            @Body FestivalPositionBody body,
            Continuation<? super Response<Unit>> $completion
    );

    // ─── Groups ─────────────────────────────────────────────────────

    @GET("groups")
    Object getGroups(Continuation<? super GroupsResponse> $completion);

    /**
     * The created Group, with its server-assigned id, comes back in the reply; later group calls
     * need that id.
     */
    @POST("groups")
    Object createGroup(
            @Body CreateGroupBody body,
            Continuation<? super Group> $completion
    );

    @HTTP(method = "DELETE", path = "groups/{id}", hasBody = true)
    Object deleteGroup(
            @Path("id") String groupId,
            @Body DeleteGroupBody body,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Despite its name, this is a general PATCH on the group resource; the effect depends only on
     * what RenameGroupBody serializes.
     */
    @PATCH("groups/{id}")
    Object renameGroup(
            @Path("id") String groupId,
            @Body RenameGroupBody body,
            Continuation<? super Group> $completion
    );

    @GET("groups/{id}/members")
    Object getGroupMembers(@Path("id") String groupId, Continuation<? super GroupMembersResponse> $completion);

    /** Promote (or demote) a group member. */
    @POST("groups/{id}/members/{uid}/role")
    Object setMemberRole(
            @Path("id") String groupId,
            @Path("uid") String userId,
            @Body SetMemberRoleBody body,
            Continuation<? super MemberRoleResponse> $completion
    );

    /**
     * Guests are listed separately from getGroupMembers, so a full roster needs both calls.
     */
    @GET("groups/{id}/guests")
    Object getGroupGuests(@Path("id") String groupId, Continuation<? super GuestsResponse> $completion);

    /**
     * Decodes a bare JSON array straight into a List, with no envelope object, unlike the other
     * list endpoints that return a *Response wrapper.
     */
    @GET("groups/{id}/locations")
    Object getGroupLocations(@Path("id") String groupId, Continuation<? super List<GroupLocation>> $completion);

    /**
     * Sharing is scoped by the group id in the path, while pingLocation carries no group id at
     * all.
     */
    @POST("groups/{id}/location/share")
    Object shareLocation(
            @Path("id") String groupId,
            @Body LocationShareBody body,
            Continuation<? super LocationShareResponse> $completion
    );

    /**
     * Its only input is the body, so nothing in the URL ties a ping to a group.
     */
    @POST("location/ping")
    Object pingLocation(
            @Body LocationPingBody body,
            Continuation<? super LiveLocation> $completion
    );

    /**
     * Group-scoped POST whose body says what is asked for; the reply is a typed
     * LocationNudgeResponse rather than a bare status.
     */
    @POST("groups/{id}/location/request")
    Object requestLocationNudge(
            @Path("id") String groupId,
            @Body LocationNudgeBody body,
            Continuation<? super LocationNudgeResponse> $completion
    );

    /**
     * The invite code goes into a single encoded path segment, so a code like "x/y" is sent as
     * x%2Fy.
     */
    @GET("invites/{code}")
    Object getInvitePreview(
            @Path("code") String code,
            Continuation<? super InvitePreview> $completion
    );

    /**
     * The path holds no group id, so the body alone identifies which group to join.
     */
    @POST("groups/join")
    Object joinGroup(
            @Body JoinGroupBody body,
            Continuation<? super JoinGroupResponse> $completion
    );

    /**
     * Lists pending requests for one group; the ids in the reply are what approveJoinRequest and
     * rejectJoinRequest take as requestId.
     */
    @GET("groups/{id}/join-requests")
    Object getJoinRequests(@Path("id") String groupId, Continuation<? super JoinRequestsResponse> $completion);

    /**
     * Empty-body POST addressed by both the group id and the request id; the outcome is only in
     * the response status.
     */
    @POST("groups/{id}/join-requests/{requestId}/approve")
    Object approveJoinRequest(
            @Path("id") String groupId,
            @Path("requestId") String requestId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Mirrors approveJoinRequest on the same path shape, ending in reject instead of approve.
     */
    @POST("groups/{id}/join-requests/{requestId}/reject")
    Object rejectJoinRequest(
            @Path("id") String groupId,
            @Path("requestId") String requestId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * The user-level counterpart of getJoinRequests: no group id, and a separate
     * MyJoinRequestsResponse type.
     */
    @GET("me/join-requests")
    Object getMyJoinRequests(Continuation<? super MyJoinRequestsResponse> $completion);

    @POST("groups/{id}/leave")
    Object leaveGroup(@Path("id") String groupId, @Body LeaveGroupBody body, Continuation<? super Response<Unit>> $completion);

    // ─── Expenses ───────────────────────────────────────────────────

    @GET("groups/{id}/expenses")
    Object getExpenses(@Path("id") String groupId, Continuation<? super ExpensesResponse> $completion);

    /**
     * Returns the created Expense, whose id the expenses/{id} routes below need.
     */
    @POST("groups/{id}/expenses")
    Object createExpense(
            @Path("id") String groupId,
            @Body CreateExpenseBody body,
            Continuation<? super Expense> $completion
    );

    // ─── Expense Comments (thread per expense) ──────────────────────

    @GET("expenses/{id}/comments")
    Object getExpenseComments(
            @Path("id") String expenseId,
            Continuation<? super ExpenseCommentsResponse> $completion
    );

    /**
     * Expense-scoped, with no group id, like the other comment and detail calls.
     */
    @POST("expenses/{id}/comments")
    Object createExpenseComment(
            @Path("id") String expenseId,
            @Body CreateExpenseCommentBody body,
            Continuation<? super ExpenseCommentResponse> $completion
    );

    /**
     * Returns ExpenseDetail, a different type from the Expense that createExpense and getExpenses
     * yield.
     */
    @GET("expenses/{id}")
    Object getExpenseDetail(
            @Path("id") String expenseId,
            Continuation<? super ExpenseDetail> $completion
    );

    /**
     * The only expense call that needs both the group id and the expense id in its path.
     */
    @PATCH("groups/{gid}/expenses/{eid}")
    Object updateExpenseTags(
            @Path("gid") String groupId,
            @Path("eid") String expenseId,
            @Body PatchExpenseTagsBody body,
            Continuation<? super Expense> $completion
    );

    /**
     * Empty-body POST whose reply is the restored expense as ExpenseDetail.
     */
    @POST("expenses/{id}/restore")
    Object restoreExpense(
            @Path("id") String expenseId,
            Continuation<? super ExpenseDetail> $completion
    );

    /**
     * Takes the receipt reference in the body and returns the updated Expense, not ExpenseDetail.
     */
    @POST("expenses/{id}/receipt")
    Object attachReceipt(
            @Path("id") String expenseId,
            @Body AttachReceiptBody body,
            Continuation<? super Expense> $completion
    );

    /**
     * A DELETE that still decodes a body, the updated ExpenseDetail, so an empty reply would fail
     * decoding.
     */
    @DELETE("expenses/{id}/receipt/{fileId}")
    Object deleteReceipt(
            @Path("id") String expenseId,
            @Path("fileId") String fileId,
            Continuation<? super ExpenseDetail> $completion
    );

    @HTTP(method = "DELETE", path = "expenses/{id}", hasBody = true)
    Object deleteExpense(
            @Path("id") String expenseId,
            @Body DeleteExpenseBody body,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * The literal segment deleted follows expenses, so this path never collides with the
     * expense-id routes, which sit under expenses/ and not under groups/.
     */
    @GET("groups/{id}/expenses/deleted")
    Object getDeletedExpenses(@Path("id") String groupId, Continuation<? super DeletedExpensesResponse> $completion);

    /**
     * A null displayCurrency leaves the query out; "EUR" yields
     * groups/{id}/balances?display_currency=EUR.
     */
    @GET("groups/{id}/balances")
    Object getGroupBalances(
            @Path("id") String groupId,
            @Query("display_currency") String displayCurrency,
            Continuation<? super BalancesResponse> $completion
    );

    /**
     * Takes the same optional display_currency query as getGroupBalances, left out when null.
     */
    @GET("groups/{id}/my-spending")
    Object getMySpending(
            @Path("id") String groupId,
            @Query("display_currency") String displayCurrency,
            Continuation<? super MySpending> $completion
    );

    /**
     * A PUT with a free-form JsonObject, so the client picks the field names; only the status
     * comes back.
     */
    @PUT("groups/{id}/my-budget")
    Object setMyBudget(
            @Path("id") String groupId,
            @Body JsonObject body,
            Continuation<? super Response<Unit>> $completion
    );

    // ─── Settlements ────────────────────────────────────────────────

    @POST("groups/{id}/settlements")
    Object createSettlement(
            @Path("id") String groupId,
            @Body CreateSettlementBody body,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Read-only counterpart of createSettlement on the same path.
     */
    @GET("groups/{id}/settlements")
    Object getSettlements(
            @Path("id") String groupId,
            Continuation<? super SettlementsResponse> $completion
    );

    // ─── FX rates ───────────────────────────────────────────────────

    @GET("fx/rates")
    Object getFxRates(Continuation<? super FxRatesResponse> $completion);

    // ─── Items ─────────────────────────────────────────────────────

    @GET("items")
    Object getItems(
            @Query("type") String type,
            @Query("group_id") String groupId,
            @Query("scope") String scope,
            Continuation<? super ItemsResponse> $completion
    );

    /**
     * Returns the created Item; the item routes below address it by that id.
     */
    @POST("items")
    Object createItem(@Body CreateItemBody body, Continuation<? super Item> $completion);

    /**
     * A typed PATCH; which fields appear in the JSON depends on how PatchItemBody serializes unset
     * values.
     */
    @PATCH("items/{id}")
    Object updateItem(
            @Path("id") String itemId,
            @Body PatchItemBody body,
            Continuation<? super Item> $completion
    );

    /**
     * Same endpoint as {@link #updateItem}, with a free-form JSON body.
     */
    @PATCH("items/{id}")
    Object patchItem(
            @Path("id") String itemId,
            @Body JsonObject body,
            Continuation<? super Item> $completion
    );

    /**
     * Empty-body DELETE; only the response status reports success.
     */
    @DELETE("items/{id}")
    Object deleteItem(@Path("id") String itemId, Continuation<? super Response<Unit>> $completion);

    /**
     * Unlike deleteItem, it decodes the updated Item from the reply.
     */
    @POST("items/{id}/done")
    Object markItemDone(
            @Path("id") String itemId,
            @Body DoneBody body,
            Continuation<? super Item> $completion
    );

    /**
     * Returns the updated Item after sending NotifyBody, like the other item actions.
     */
    @POST("items/{id}/notify")
    Object notifyItem(
            @Path("id") String itemId,
            @Body NotifyBody body,
            Continuation<? super Item> $completion
    );

    /**
     * Pairs with unshareItem, which takes no body.
     */
    @POST("items/{id}/share")
    Object shareItem(
            @Path("id") String itemId,
            @Body ShareItemBody body,
            Continuation<? super Item> $completion
    );

    /**
     * Empty-body POST that still returns the updated Item.
     */
    @POST("items/{id}/unshare")
    Object unshareItem(
            @Path("id") String itemId,
            Continuation<? super Item> $completion
    );

    /**
     * Tags are sent with a POST to a sub-path, not through updateItem's PATCH.
     */
    @POST("items/{id}/tags")
    Object setItemTags(
            @Path("id") String itemId,
            @Body SetItemTagsBody body,
            Continuation<? super Item> $completion
    );

    // ─── Announcements ──────────────────────────────────────────────

    @GET("groups/{id}/announcements")
    Object getGroupAnnouncements(
            @Path("id") String groupId,
            Continuation<? super AnnouncementsEnvelope> $completion
    );

    /**
     * Only the status of the Response<Unit> reports the result.
     */
    @POST("announcements/{id}/subscribe")
    Object subscribeAnnouncement(
            @Path("id") String announcementId,
            @Body SubscribeAnnouncementBody body,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Removes the subscription sub-resource that subscribeAnnouncement posted to; it does not
     * delete the announcement itself.
     */
    @DELETE("announcements/{id}/subscription")
    Object unsubscribeAnnouncement(
            @Path("id") String announcementId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Deletes the announcement itself, unlike unsubscribeAnnouncement's subscription path.
     */
    @DELETE("announcements/{id}")
    Object deleteAnnouncement(
            @Path("id") String announcementId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Returns the updated Announcement from the PATCH.
     */
    @PATCH("announcements/{id}")
    Object patchAnnouncement(
            @Path("id") String announcementId,
            @Body PatchAnnouncementBody body,
            Continuation<? super Announcement> $completion
    );

    /**
     * Creation is scoped by the group id, while every later call addresses the announcement by its
     * own id.
     */
    @POST("groups/{id}/announcements")
    Object createAnnouncement(
            @Path("id") String groupId,
            @Body CreateAnnouncementBody body,
            Continuation<? super Announcement> $completion
    );

    /**
     * Empty-body POST that returns the announcement as the server now holds it.
     */
    @POST("announcements/{id}/refresh")
    Object refreshAnnouncement(
            @Path("id") String id,
            Continuation<? super Announcement> $completion
    );

    // ─── Billing ────────────────────────────────────────────────────

    @GET("campaigns/active")
    Object getActiveCampaigns(Continuation<? super CampaignsResponse> $completion);

    /**
     * Fetches one campaign by id, as against getActiveCampaigns' list.
     */
    @GET("campaigns/{id}")
    Object getCampaign(@Path("id") String campaignId, Continuation<? super Campaign> $completion);

    /**
     * The order is created under the campaign's path; the reply type is CampaignOrderResponse.
     */
    @POST("campaigns/{id}/orders")
    Object createCampaignOrder(
            @Path("id") String campaignId,
            @Body CreateCampaignOrderBody body,
            Continuation<? super CampaignOrderResponse> $completion
    );

    // ─── Files ──────────────────────────────────────────────────────

    @POST("files/upload-url")
    Object requestFileUploadUrl(
            @Body FileUploadUrlBody body,
            Continuation<? super FileUploadUrlResponse> $completion
    );

    /**
     * Empty-body POST keyed by the file id from requestFileUploadUrl's reply; no file bytes pass
     * through this interface.
     */
    @POST("files/{id}/complete")
    Object completeFileUpload(
            @Path("id") String fileId,
            Continuation<? super Response<Unit>> $completion
    );

    /**
     * Decodes into the same FileDownloadResponse type as getGuestFestivalFile, but is addressed by
     * file id alone.
     */
    @GET("files/{id}")
    Object getFileDownload(
            @Path("id") String fileId,
            Continuation<? super FileDownloadResponse> $completion
    );

    // ─── Personal Expenses ──────────────────────────────────────────

    @GET("personal-expenses")
    Object getPersonalExpenses(
            @Query("group_id") String groupId,
            Continuation<? super PersonalExpensesResponse> $completion
    );

    /**
     * Returns the created PersonalExpense; the update and delete calls address it by id.
     */
    @POST("personal-expenses")
    Object createPersonalExpense(
            @Body CreatePersonalExpenseBody body,
            Continuation<? super PersonalExpense> $completion
    );

    /**
     * Same endpoint as {@link #updatePersonalExpense}, with a free-form JSON body.
     */
    @PATCH("personal-expenses/{id}")
    Object patchPersonalExpense(
            @Path("id") String expenseId,
            @Body JsonObject body,
            Continuation<? super PersonalExpense> $completion
    );

    /**
     * Shares its path and verb with patchPersonalExpense but takes a typed body.
     */
    @PATCH("personal-expenses/{id}")
    Object updatePersonalExpense(
            @Path("id") String expenseId,
            @Body UpdatePersonalExpenseBody body,
            Continuation<? super PersonalExpense> $completion
    );

    /**
     * Empty-body DELETE; only the status reports the result.
     */
    @DELETE("personal-expenses/{id}")
    Object deletePersonalExpense(
            @Path("id") String expenseId,
            Continuation<? super Response<Unit>> $completion
    );

    // ─── AI ────────────────────────────────────────────────────────

    @GET("ai/usage")
    Object getAiUsage(
            @Query("group_id") String groupId,
            Continuation<? super AiUsageResponse> $completion
    );

}
