/*
 * Creates fresh record instances that BaseCollection fills from parsed maps.
 */
package delicacy.client;

//工厂,作为生产这种产品用于进行已经定义的类别进去类型的映射
public interface BaseFactory<T extends GenericBase> {
    public T make();
}
