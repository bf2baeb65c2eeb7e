// Part of the stand-in for RxJava 1's Observable under its scrambled name (e.i_2): lets Retrofit
// services of the old code return i_2 like rx.Observable. It asks the next factory (the RxJava 1
// adapter) for the Observable of the same element type and hands its result on as an i_2.
package e;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.Observable;

public final class ObservableAliasCallAdapterFactory extends CallAdapter.Factory {

    public static ObservableAliasCallAdapterFactory create() {
        return new ObservableAliasCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != i_2.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type elementType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Type observableType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{elementType};
            }

            @Override
            public Type getRawType() {
                return Observable.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Observable<?>> delegate =
                (CallAdapter<Object, Observable<?>>) retrofit.nextCallAdapter(this, observableType, annotations);
        return new CallAdapter<Object, i_2<?>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public i_2<?> adapt(Call<Object> call) {
                return i_2.wrap(delegate.adapt(call));
            }
        };
    }
}
