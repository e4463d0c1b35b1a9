// Stands in for the obfuscated build's Retrofit call adapter for rx.c_2 results, on top of the served RxJavaCallAdapterFactory.
package rx;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/** Asks the served RxJavaCallAdapterFactory for rx.Observable&lt;T&gt; and hands its result on as a c_2&lt;T&gt;. */
public final class C2CallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory rxFactory = RxJavaCallAdapterFactory.create();

    public static C2CallAdapterFactory create() {
        return new C2CallAdapterFactory();
    }

    private C2CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != c_2.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("c_2 return type must be parameterized as c_2<Foo>");
        }
        Type observableType = TypeToken.getParameterized(Observable.class,
                getParameterUpperBound(0, (ParameterizedType) returnType)).getType();
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Observable<?>> delegate =
                (CallAdapter<Object, Observable<?>>) rxFactory.get(observableType, annotations, retrofit);
        return new CallAdapter<Object, c_2<?>>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public c_2<?> adapt(Call<Object> call) {
                return c_2.wrap(delegate.adapt(call));
            }
        };
    }
}
