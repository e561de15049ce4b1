/*
 * Retrofit interface that sends a mail request as a GET carrying sender, message text and subject
 * as query parameters.
 */
package ru.melnolor.melnolor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SendMail {

    @GET("/mail/send.php")
    Call<Void> send(@Query("from") String fromEmail,
                @Query("message") String message,
                @Query("tema") String title);
    }
