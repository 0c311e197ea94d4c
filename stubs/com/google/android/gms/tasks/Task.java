// Stand-in for Play services' Task: an already completed task, which calls each listener at once, on its executor if it is given one.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<T> {
  private final T result;
  private final Exception exception;

  Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public T getResult() {
    if (exception != null) {
      // Play services throws RuntimeExecutionException here.
      throw new IllegalStateException(exception);
    }
    return result;
  }

  public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
    if (exceptionType.isInstance(exception)) {
      throw exceptionType.cast(exception);
    }
    return getResult();
  }

  public Exception getException() {
    return exception;
  }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    // Called before returning, on the caller's thread; Play services posts it to the main thread.
    listener.onComplete(this);
    return this;
  }

  public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
    executor.execute(() -> listener.onComplete(this));
    return this;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
    if (isSuccessful()) {
      listener.onSuccess(result);
    }
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (!isSuccessful()) {
      listener.onFailure(exception);
    }
    return this;
  }
}
