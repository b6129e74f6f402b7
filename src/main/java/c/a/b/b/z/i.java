package c.a.b.b.z;

/**
 * Adds no members and behaves exactly as its superclass.
 */
public class i extends c.a.b.b.k.c_2 {

}
